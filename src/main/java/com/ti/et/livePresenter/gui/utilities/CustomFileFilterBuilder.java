/*
 * Reads numbered pairs of extension and description entries from the application's resource
 * manager and turns each pair into a CustomFileFilter. Each filter is added to the given file
 * chooser and to the returned list. Lookups start at index 0 and stop at the first index where
 * either entry is "###".
 */
package com.ti.et.livePresenter.gui.utilities;

import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;

/**
 * Builds custom file filters from resource entries
 */
public class CustomFileFilterBuilder {

    public CustomFileFilterBuilder() {
        super();
    }

    /** Adds the file filters for the file chooser
     * @param resourceKey -- definition key for the resource manager
     * @param fc -- file chooser mainly for files 
     * @return List<CustomFileFilter> 
     */
    public static List<CustomFileFilter> addFilters(final String resourceKey, final JFileChooser fc) {
        final List<CustomFileFilter> retval = new ArrayList<CustomFileFilter>();

        int num = 0;
        final IResourceManagement resourceManagement = LivePresenterApplication.getInstance().getResourceManager();
        String ext = resourceManagement.lookupMessage(resourceKey + ".ext." + num);
        String desc = resourceManagement.lookupMessage(resourceKey + ".desc." + num);
        // Reading ends at the first such index, so entries after it are never read.
        while (!ext.equals("###") && !desc.equals("###")) {

            // The extension entry is comma-separated, so "jpg,png" gives one filter with two
            // extensions; an empty entry makes the first nextToken throw NoSuchElementException.
            final StringTokenizer tokens = new StringTokenizer(ext, ",");
            final CustomFileFilter fileFilter = new CustomFileFilter(tokens.nextToken(), desc);
            while (tokens.hasMoreTokens()) {
                fileFilter.addExtension(tokens.nextToken());
            }

            fc.addChoosableFileFilter(fileFilter);
            retval.add(fileFilter);
            ++num;

            ext = resourceManagement.lookupMessage(resourceKey + ".ext." + num);
            desc = resourceManagement.lookupMessage(resourceKey + ".desc." + num);
        }

        return retval;
    }
}
