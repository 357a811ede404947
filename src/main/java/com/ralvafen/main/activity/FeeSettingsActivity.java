package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.FeeSettingsBean;

import api.UserApi;
import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;
import app.util.ToastUtils;

/**
 * 收费设置: the price of one kind of chat ("userPriceVideo", "userPriceVoice" or "userPriceText").
 * The prices to choose from and the current one come from the server (FeeSettingsBean); the chosen
 * one is saved there.
 */
public class FeeSettingsActivity extends AbsActivity {

    public static final String TYPE_VIDEO = "userPriceVideo";
    public static final String TYPE_VOICE = "userPriceVoice";
    public static final String TYPE_TEXT = "userPriceText";

    private String type;
    private FeeSettingsBean feeSettings;
    private PriceAdapter priceAdapter;
    private TextView saveButton;

    public static void forward(Context context, String type, FeeSettingsBean feeSettings) {
        Intent intent = new Intent(context, FeeSettingsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("feeSettings", feeSettings);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fee_settings;
    }

    @Override
    protected void init() {
        type = getIntent().getStringExtra("type");
        // A missing extra is replaced by a new bean, so the reads below have an object.
        feeSettings = getIntent().getParcelableExtra("feeSettings");
        if (feeSettings == null) {
            feeSettings = new FeeSettingsBean();
        }
        // Any type other than voice or text, null included, is handled as video, both here and in
        // savePrice.
        setTitleText(getString(TYPE_VOICE.equals(type) ? R.string.fee_settings_voice
                : TYPE_TEXT.equals(type) ? R.string.fee_settings_text : R.string.fee_settings_video));
        setTitleBarWhite(findViewById(R.id.common_title));

        TextView tipsView = findViewById(R.id.fee_tips);
        tipsView.setText(feeSettings.getTips());
        tipsView.setVisibility(TextUtils.isEmpty(feeSettings.getTips()) ? View.GONE : View.VISIBLE);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        priceAdapter = new PriceAdapter(mContext);
        priceAdapter.setData(feeSettings.getList());
        // indexOf matches by equals. A current price missing from the list, or written
        // differently, gives -1: nothing is selected and Save stays disabled until a tap.
        priceAdapter.selected = feeSettings.getList().indexOf(feeSettings.getPrice());
        priceAdapter.setOnItemClickListener((parent, itemView, position) -> {
            priceAdapter.selected = position;
            // Rebinds the whole grid so the old selection clears.
            priceAdapter.notifyDataSetChanged();
            // saveButton is assigned below, but clicks only come after init, so it is set by then.
            saveButton.setEnabled(true);
        });
        recyclerView.setAdapter(priceAdapter);

        saveButton = findViewById(R.id.btn_save);
        // Enabled only when the current price is one of the choices.
        saveButton.setEnabled(priceAdapter.selected >= 0);
        saveButton.setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Checked again because the button can be tapped with nothing selected.
        if (v.getId() == R.id.btn_save && priceAdapter.selected >= 0) {
            savePrice(priceAdapter.getItem(priceAdapter.selected));
        }
    }

    private void savePrice(final String price) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The screen closes only on success; the server's message shows either way.
                if (code == 0) {
                    finish();
                }
                ToastUtils.show(msg);
            }
        };
        if (TYPE_VOICE.equals(type)) {
            UserApi.setVoicePrice(price, callback);
        } else if (TYPE_TEXT.equals(type)) {
            UserApi.setTextPrice(price, callback);
        } else {
            UserApi.setVideoPrice(price, callback);
        }
    }

    @Override
    protected void onDestroy() {
        // Only one of the three was sent, chosen by type, so all three are cancelled.
        UserApi.cancel("setVideoPrice");
        UserApi.cancel("setVoicePrice");
        UserApi.cancel("setTextPrice");
        super.onDestroy();
    }

    /**
     * The prices to choose from; the chosen one is shown selected.
     */
    private static final class PriceAdapter extends BaseItemAdapter<String> {

        /**
         * -1 means none; otherwise an index into the adapter's data.
         */
        private int selected = -1;

        PriceAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public PriceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PriceHolder();
        }

        private final class PriceHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

            private final TextView priceView;

            private PriceHolder() {
                super(R.layout.item_fee_price);
                priceView = findViewById(R.id.price);
            }

            @Override
            public void onBindView(int position) {
                priceView.setText(getItem(position));
                // The item's selected state marks the chosen price.
                itemView.setSelected(position == selected);
            }
        }
    }
}
