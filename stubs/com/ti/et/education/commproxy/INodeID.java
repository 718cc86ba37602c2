package com.ti.et.education.commproxy;

/**
 * Replacement for the maker's handheld-link library: identifies one handheld on the classroom network.
 */
public interface INodeID {

	String getIDDisplayString();

	Object getHandle();
}
