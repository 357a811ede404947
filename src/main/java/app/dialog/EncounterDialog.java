/*
 * Builds a centered dialog with a three-column grid of selectable strings, a text field, and
 * refresh, close and say-hello buttons. Each click goes to onClick, which reads the adapter's
 * selection and passes the outcome to an optional DataPickListener. setList loads the adapter and
 * registers a layout listener. After the next layout, run() is posted to cap the list's height.
 * Every setter returns this, so the calls can be chained after construction.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.custom.SpaceItemDecoration;

import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *    desc   : 相遇弹框
 */
public final class EncounterDialog
        extends BaseDialog.BaseDialogBuilder<EncounterDialog>
        implements View.OnLayoutChangeListener, Runnable {

    /**
     * Grid picker. The say-hello button hands the selection and the typed text to the listener
     * only once at least getMinSelect() items are selected.
     */
    private final EncounterAdapter mAdapter;
    /**
     * May stay null; each click branch checks it after any dismiss, so a dialog without a listener
     * still closes.
     */
    @Nullable
    private DataPickListener mListener;

    private RecyclerView mRecyclerView;
    private EditText mEdText;
    private ImageView mRefreshImage;
    private LinearLayout mSayHello;
    private DrawableTextView mSayHelloText;
    private ImageView mCloseImage;
    private String mText;
    private String mContent;

    public EncounterDialog(Context context) {
        super(context);

        setContentView(R.layout.meet_unexpectedly_dialog);
        setAnimStyle(AnimAction.ANIM_IOS);
        setGravity(Gravity.CENTER);

        mRecyclerView = findViewById(R.id.encounterRecycler);
        mEdText = findViewById(R.id.ed_content);
        mRefreshImage = findViewById(R.id.encounter_refresh);
        mSayHello = findViewById(R.id.say_hello);
        mSayHelloText = findViewById(R.id.say_hello_text);
        mCloseImage = findViewById(R.id.close);

        mCloseImage.setOnClickListener(this);
        mSayHello.setOnClickListener(this);
        // With no item animator, selection changes redraw at once, without change animations.
        mRecyclerView.setItemAnimator(null);
        mRefreshImage.setOnClickListener(this);
        // Three columns laid out top to bottom, so items fill rows of three.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getContext(), 0, 20, 16);
        spaceItemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRecyclerView.addItemDecoration(spaceItemDecoration);

        mAdapter = new EncounterAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Uses the display's full pixel height; run() caps the list at three quarters of this value.
     */
    private int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public EncounterDialog deleteSelect() {
        mAdapter.clearSelection();
        return this;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.say_hello) {
            // The size of this map is the only thing checked against the minimum below.
            HashMap map = mAdapter.getSelectedItems();
            // An empty text field only shows a hint toast; it does not block the submission, which
            // the selection count alone decides.
            if (StringUtils.isEmpty(mEdText.getText().toString())) {
                ToastUtils.show(getString(R.string.encounter_ed_content));
            }
            // getMinSelect() holds the minimum set by setMinSelect, and reaching it exactly is enough.
            if (map.size() >= mAdapter.getMinSelect()) {
                // Dismisses before notifying, and the listener receives the raw selection map and
                // the current text.
                dismiss();
                if (mListener == null){
                    return;
                }
                mListener.onSelected(getDialog(), map, mEdText.getText().toString());
            } else {
                // Below the minimum the dialog stays open; with a minimum of 2 and one item
                // picked, the hint is formatted with 2.
                ToastUtils.show(String.format(getString(R.string.select_min_hint), mAdapter.getMinSelect()));
            }
        } else if (viewId == R.id.close) {
            dismiss();
            if (mListener == null){
                return;
            }
            // Close always dismisses first, then reports onCancel if a listener is set.
            mListener.onCancel(getDialog());
        } else if (viewId == R.id.encounter_refresh) {
            // Refresh leaves the dialog open and only asks the listener to act; without one it
            // does nothing.
            if (mListener == null){
                return;
            }
            mListener.onRefresh(getDialog());
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Unregistering first makes the height check run once per setList call; otherwise the
        // setLayoutParams in run() would trigger another layout and call back here again.
        mRecyclerView.removeOnLayoutChangeListener(this);
        // Posting defers the resize until the current layout pass has finished, rather than
        // changing params in the middle of it.
        post(this);
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        // 列表最高占屏幕高度的四分之三
        int length = getScreenHeight() / 4 * 3;
        // The cap divides before multiplying, e.g. a 2001 px screen gives 2001/4*3 = 1500. A 1600
        // px list is then fixed at 1500, while a 1200 px list goes back to wrap_content.
        if (mRecyclerView.getHeight() > length) {
            // Params are reassigned only when they differ, so an unchanged height requests no
            // extra layout.
            if (params.height != length){
                params.height = length;
                mRecyclerView.setLayoutParams(params);
            }
        } else {
            if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT){
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mRecyclerView.setLayoutParams(params);
            }
        }
    }


    /**
     * Calls selectItems once per index from 0 to size minus 1, so data must be set first or the
     * loop does nothing.
     */
    public EncounterDialog setAllSelect() {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            mAdapter.selectItems(i);
        }

        return this;
    }
    public EncounterDialog setSingleSelect(){
        mAdapter.resetSelection();
        return this;
    }
    /**
     * Each string resource id is resolved with getString, in the given order, before delegating to
     * setList(List).
     */
    public EncounterDialog setList(int... data) {
        List<String> list = new ArrayList<>(data.length);
        for (int id : data) {
            list.add(getString(id));
        }
        return setList(list);
    }

    /**
     * Arrays.asList gives a fixed-size list view over the varargs array.
     */
    public EncounterDialog setList(String... data) {
        return setList(Arrays.asList(data));
    }

    public EncounterDialog setButtonText(String content){
        this.mText = content;
        mSayHelloText.setText(mText);
        return this;
    }
    public EncounterDialog setEditText(String content){
        this.mContent = content;
        mEdText.setText(mContent);
        return this;
    }
    /**
     * Registering the layout listener again lets run() recheck the height cap for the new content.
     */
    public EncounterDialog setList(List data) {
        mAdapter.setData(data);
        mRecyclerView.addOnLayoutChangeListener(this);
        return this;
    }

    public EncounterDialog setListener(DataPickListener listener) {
        mListener = listener;
        return this;
    }

    public EncounterDialog setMaxSelect(int maxSelect){
        mAdapter.setMaxSelect(maxSelect);
        return this;
    }
    /**
     * The adapter stores this bound, and onClick reads it back through getMinSelect() when
     * say-hello is pressed.
     */
    public EncounterDialog setMinSelect(int minSelect){
        mAdapter.setMinSelect(minSelect);
        return this;
    }
    public EncounterDialog setSelect(int... data){
        mAdapter.selectItems(data);
        return this;
    }
}
