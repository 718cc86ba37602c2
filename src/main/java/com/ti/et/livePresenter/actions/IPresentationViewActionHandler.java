package com.ti.et.livePresenter.actions;

import com.ti.et.education.commproxy.INodeID;

/**
 * Implemented by views that can start presenting a given student node.
 */
public interface IPresentationViewActionHandler {
    /** start the presenter on a student
     *
     * @param neb the node of the student to present on.
     */
    public void startPresenter(INodeID neb);
}
