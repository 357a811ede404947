/*
 * Bottom message dialog whose custom area holds an image loaded from a URL, with the base layout's
 * save and cancel buttons reporting to an optional ImageDialogListener.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralvafen.common.R;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.glide.ImgLoader;

public final class ImageDialog extends MessageDialogBuilder<ImageDialog> {

    private String imageUrl;
    private final ImageView imageView;
    @Nullable
    private ImageDialogListener listener;


    public ImageDialog(Context context) {
        super(context);
        // The image layout is inserted into the base container at index 3, and only after that can
        // its ImageView be looked up.
        setCustomView(R.layout.image_dialog);
        imageView = findViewById(R.id.edits_avatar_hit);

    }

    /**
     * The save and cancel ids belong to the buttons the base builder already registered for
     * clicks. Each branch calls autoDismiss before the callback, so with auto-dismiss on the
     * dialog closes even when no listener is set.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.save) {
            autoDismiss();
            if(listener == null) return;
            listener.onConfirm(getDialog());
        }else if(view.getId() == R.id.cancel){
            autoDismiss();
            if (listener == null) {
                return;
            }
            listener.onCancel(getDialog());
        }
    }

    public ImageDialog setExample(String url) {
        this.imageUrl = url;
        // Loading starts as soon as this is called, into the view found in the constructor, and
        // passes a mipmap resource alongside the URL.
        ImgLoader.display(getContext(), imageUrl, imageView, R.mipmap.ic_edits_avatar_hit);
        return this;
    }

    public ImageDialog setListener(ImageDialogListener callback) {
        listener = callback;
        return this;
    }
}
