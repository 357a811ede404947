/*
 * Presents VIP gifts on a ViewPager whose page position is mirrored by a RadioGroup of indicators.
 * init finds both views, hooks page changes to the matching indicator and then runs loadData.
 * loadData builds the GiftPagerAdapter and the indicators a single time, giving them ids counted
 * up from 10000. Gifts checked in the adapter are passed to vipSelected on the shared
 * GiftSelectListener.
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

public class VipGiftDialog extends LazyLoadDialog implements GiftPagerAdapter.GiftActionListener {
    private ViewPager pager;
    private RadioGroup radioGroup;
    private GiftPagerAdapter adapter;
    private NormalGiftDialog.GiftSelectListener listener;
    private List<ChatGiftBean> gifts;

    public VipGiftDialog(Context context, ViewGroup parent, List<ChatGiftBean> gifts) {
        super(context, parent, gifts);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dialog_chat_gift;
    }

    @Override
    protected void parseArgs(Object... args) {
        // Reads the gift list the constructor handed up as the first argument; a value that is not
        // a List throws ClassCastException.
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
                // getChildAt(position) relies on indicators matching pages one to one, e.g. a
                // three-page adapter gives children 0 to 2.
                if (radioGroup != null) {
                    ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        loadData();
    }

    @Override
    public void loadData() {
        // The guard makes repeat loads no-ops once the adapter exists.
        if (adapter == null) {
            adapter = new GiftPagerAdapter(mContext, gifts);
            adapter.setActionListener(this);
            pager.setAdapter(adapter);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                RadioButton rb = (RadioButton) inflater.inflate(R.layout.view_chat_indicator, radioGroup, false);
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
        // The listener is optional and is set through setActionListener.
        if (listener != null) {
            listener.vipSelected(item);
        }
    }

    public void setActionListener(NormalGiftDialog.GiftSelectListener listener) {
        this.listener = listener;
    }
}
