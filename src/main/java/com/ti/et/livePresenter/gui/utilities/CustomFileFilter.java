package com.ti.et.livePresenter.gui.utilities;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts directories and files with one of a list of
 * extensions.
 */
public class CustomFileFilter extends FileFilter {

    /** extensions **/
    private ArrayList<String> extensions = null;
    /** description **/
    private String description = null;

    /**
     * Creates a filter with an empty list of extensions
     */
    public CustomFileFilter() {
        this.extensions = new ArrayList<String>();
    }

    /**
     * CustomFileFilter
     * 
     * @param extension
     * @param description
     */
    public CustomFileFilter(final String extension, final String description) {
        // Runs the no-argument constructor first so the extension list exists before addExtension
        // is called.
        this();

        if (extension != null) {
            addExtension(extension);
        }

        if (description != null) {
            setDescription(description);
        }
    }

    /**
     * Accepts directories and files whose extension is in the list
     * 
     * @param file
     * @return boolean
     */
    public boolean accept(final File file) {
        boolean acceptable = false;

        // Directories are always accepted so the chooser can still navigate into folders.
        if (file.isDirectory()) {
            acceptable = true;
        } else {
            final String extension = getExtension(file);
            // Extensions are matched case-sensitively against the list, while getExtension always
            // lower-cases, so an extension added in upper case never matches.
            if (extension != null && this.extensions.contains(extension)) {
                acceptable = true;
            }
        }

        return acceptable;
    }

    /**
     * get the extension associated with filter
     * @return String
     * */
    public String getFilterExtension() {
        // Takes the first extension added; throws IndexOutOfBoundsException when the list is
        // empty, as after the no-argument constructor.
        return this.extensions.get(0);
    }

    /**
     * addExtension
     * 
     * @param extension
     */
    public void addExtension(final String extension) {
        if (this.extensions == null) {
            this.extensions = new ArrayList<String>();
        }

        this.extensions.add(extension);
    }

    /**
     * setDescription
     * 
     * @param newDescription
     */
    public void setDescription(final String newDescription) {
        this.description = newDescription;
    }

    /**
     * Provides the Description of the filter
     * 
     * @return String
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Acquire the extension from the name of the file
     * 
     * @param file
     * @return extension string
     */
    public static String getExtension(final File file) {
        String extension = null;

        if (file != null) {
            final String fileName = file.getName();
            final int dotLocation = fileName.lastIndexOf('.');

            // A dot at index 0 (a name like ".profile") or as the last character yields no
            // extension, so such files are rejected unless they are directories.
            if (dotLocation > 0 && dotLocation < fileName.length() - 1) {
                // For "Slides.PNG" the dot is at 6 and this gives "png".
                extension = fileName.substring(dotLocation + 1).toLowerCase();
            }
        }
        return extension;
    }
}
