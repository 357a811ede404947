/*
 * Shows the normal gift list as swipeable pages with one radio-button indicator per page, and
 * declares GiftSelectListener, the callback shared with the VIP and luxury dialogs. parseArgs
 * reads the list from the arguments, and init wires the pager and indicators and then loads.
 * loadData creates the adapter once and mirrors its page count in the indicator group. Gift checks
 * from the adapter reach the listener's selected method.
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

public class NormalGiftDialog extends LazyLoadDialog implements GiftPagerAdapter.GiftActionListener {
    private ViewPager pager;
    private RadioGroup radioGroup;
    private GiftPagerAdapter adapter;
    private GiftSelectListener listener;
    private List<ChatGiftBean> gifts;

    public NormalGiftDialog(Context context, ViewGroup parent, List<ChatGiftBean> gifts) {
        super(context, parent, gifts);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dialog_chat_gift;
    }

    @Override
    protected void parseArgs(Object... args) {
        this.gifts = (List<ChatGiftBean>) args[0];
    }

    @Override
    public void init() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to five pages on each side of the current one attached instead of rebuilding
        // them on swipe.
        pager.setOffscreenPageLimit(5);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // radioGroup is null until init reaches the findViewById below, so early page
                // callbacks are ignored.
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
        if (adapter == null) {
            adapter = new GiftPagerAdapter(mContext, gifts);
            adapter.setActionListener(this);
            pager.setAdapter(adapter);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            int count = adapter.getCount();
            // One indicator per page, so onPageSelected can index children by page position; the
            // first starts checked to match page 0.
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
        // The adapter release and the context reset both happen before the superclass teardown
        // runs.
        mContext = null;
        super.onDestroy();
    }

    @Override
    public void onItemChecked(ChatGiftBean item) {
        // With no listener set, the checked gift is dropped.
        if (listener != null) {
            listener.selected(item);
        }
    }

    public void setActionListener(GiftSelectListener listener) {
        this.listener = listener;
    }

    /**
     * One method per gift tier; each dialog calls only its own.
     */
    public interface GiftSelectListener {
        void selected(ChatGiftBean item);

        void vipSelected(ChatGiftBean item);

        void luxurySelected(ChatGiftBean item);
    }
}
