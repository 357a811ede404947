package com.ralvafen.im.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralvafen.im.bean.ImMessageBean;

import java.io.File;

/**
 * The picture of an image message: it keeps the message and the picture's file.
 */
public class MyImageView extends AppCompatImageView {

    /**
     * Both fields stay null until set. The view itself never reads them; they are only carried for
     * whoever binds it.
     */
    private File file;
    private ImMessageBean imMessageBean;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public ImMessageBean getImMessageBean() {
        return imMessageBean;
    }

    public void setImMessageBean(ImMessageBean imMessageBean) {
        this.imMessageBean = imMessageBean;
    }
}
