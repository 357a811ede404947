package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.im.R;

import app.base.BaseItemAdapter;
import app.media.FaceUtils;

/**
 * A row of faces to send at a tap; each item is the face's "[name]".
 */
public class FaceAdapter extends BaseItemAdapter<String> {

    public FaceAdapter(Context context) {
        super(context);
        // Items are the face names; each row shows the emoji those names map to.
        setData(FaceUtils.getFaceNames());
    }

    @NonNull
    @Override
    public FaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FaceHolder();
    }

    private final class FaceHolder extends BaseItemHolder {

        private final TextView faceView;

        FaceHolder() {
            super(R.layout.item_chat_face);
            faceView = findViewById(R.id.face);
        }

        @Override
        public void onBindView(int position) {
            // The item is a name such as "[name]"; FaceUtils turns it into the emoji shown.
            faceView.setText(FaceUtils.getEmoji(getItem(position)));
        }
    }
}
