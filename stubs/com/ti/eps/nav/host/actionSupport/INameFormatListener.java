package com.ti.eps.nav.host.actionSupport;

/**
 * Stand-in for the host program's name-format listener: told when the host switches how names are shown.
 */
public interface INameFormatListener {

	void nameFormatChanged(NameFormat format);
}
