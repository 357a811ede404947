/*
 * Pairs an image file with a checked flag so a list of choosable images can track which ones are
 * selected; the flag starts false until setChecked is called.
 */
package com.ralvafen.im.bean;

import java.io.File;

public class ChatChooseImageBean {

    private File mImageFile;
    private boolean mChecked;

    public ChatChooseImageBean(File file) {
        super();

        mImageFile = file;
    }

    public File getImageFile() {
        return mImageFile;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }
}
