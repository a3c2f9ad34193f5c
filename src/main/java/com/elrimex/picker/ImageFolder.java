/*
 * Describes one image folder by its name, path and list of image paths. Two folders are equal when
 * both path and name match, ignoring case.
 */
package com.elrimex.picker;

import java.io.Serializable;
import java.util.ArrayList;

class ImageFolder implements Serializable {
    public String folderName;
    public String folderPath;
    ArrayList<String> images;

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return this.folderPath.equalsIgnoreCase(other.folderPath) && this.folderName.equalsIgnoreCase(other.folderName);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

}
