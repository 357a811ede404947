/*
 * Shows a paged grid of luxury gifts with a row of radio-button indicators that track the current
 * page. init locates the pager and the indicator group, then calls loadData. loadData builds a
 * GiftPagerAdapter over the gift list passed to the constructor and adds one indicator per adapter
 * page. When the adapter reports a checked gift, it is forwarded to the GiftSelectListener's
 * luxurySelected. onDestroy releases the adapter and drops the context.
 */
package chat.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.ralvafen.common.bean.ChatGiftBean;
import com.ralvafen.im.R;

import app.adapter.GiftPagerAdapter;

import java.util.List;

public class LuxuryGiftDialog extends LazyLoadDialog implements GiftPagerAdapter.GiftActionListener {
    private ViewPager pager;
    private RadioGroup radioGroup;
    private GiftPagerAdapter adapter;
    private NormalGiftDialog.GiftSelectListener listener;
    private List<ChatGiftBean> gifts;

    public LuxuryGiftDialog(Context context, ViewGroup parent, List<ChatGiftBean> gifts) {
        super(context, parent, gifts);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dialog_chat_gift;
    }

    @Override
    protected void parseArgs(Object... args) {
        // args[0] must be the gift list the constructor passes up; a value that is not a List
        // throws ClassCastException here.
        this.gifts = (List<ChatGiftBean>) args[0];
    }

    @Override
    public void init() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setOffscreenPageLimit(5);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The null check covers page events that arrive before radioGroup is assigned
                // below; position can index an indicator because loadData adds exactly one per
                // page.
                if (radioGroup != null) {
                    ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Runs last, since loadData uses both pager and radioGroup.
        loadData();
    }

    @Override
    public void loadData() {
        // Building only once keeps repeated calls from adding duplicate indicators.
        if (adapter == null) {
            adapter = new GiftPagerAdapter(mContext, gifts);
            adapter.setActionListener(this);
            pager.setAdapter(adapter);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                RadioButton rb = (RadioButton) inflater.inflate(R.layout.view_chat_indicator, radioGroup, false);
                // Offset ids, e.g. page 2 gets 10002.
                rb.setId(i + 10000);
                if (i == 0) {
                    rb.setChecked(true);
                }
                radioGroup.addView(rb);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        mContext = null;
        super.onDestroy();
    }

    @Override
    public void onItemChecked(ChatGiftBean item) {
        if (listener != null) {
            listener.luxurySelected(item);
        }
    }

    public void setActionListener(NormalGiftDialog.GiftSelectListener listener) {
        this.listener = listener;
    }
}
