package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.ralvafen.common.bean.ChatGiftBean;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a gift grid, eight gifts (two rows of four) to a page. A tap picks a gift (one at a
 * time across the pages) and tells the listener.
 */
public class GiftPagerAdapter extends PagerAdapter {

    /**
     * Must stay twice COLUMNS to give two full rows a page.
     */
    private static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    /**
     * Hears the gift picked.
     */
    public interface GiftActionListener {
        void onItemChecked(ChatGiftBean bean);
    }

    private Context context;
    private final List<ChatGiftBean> gifts;
    private final List<RecyclerView.Adapter<?>> pageAdapters = new ArrayList<>();
    private GiftActionListener actionListener;

    public GiftPagerAdapter(Context context, List<ChatGiftBean> gifts) {
        this.context = context;
        // A null list becomes empty; otherwise the list is kept. Pages read subList views of it,
        // so its size must not change while pages exist.
        this.gifts = gifts == null ? new ArrayList<>() : gifts;
    }

    public void setActionListener(GiftActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        // Rounds up: 17 gifts give (17 + 7) / 8 = 3 pages; no gifts give 0 pages.
        return (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page's RecyclerView is itself the key object returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(context);
        page.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        int from = position * PAGE_SIZE;
        // The last page may be short: with 17 gifts, page 2 covers 16 to 17, one gift.
        PageAdapter adapter = new PageAdapter(gifts.subList(from, Math.min(from + PAGE_SIZE, gifts.size())));
        // Kept so that a pick can refresh every live page, not just the tapped one.
        pageAdapters.add(adapter);
        page.setAdapter(adapter);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        RecyclerView page = (RecyclerView) object;
        // Dropped so a destroyed page is no longer refreshed.
        pageAdapters.remove(page.getAdapter());
        container.removeView(page);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void check(ChatGiftBean picked) {
        for (ChatGiftBean gift : gifts) {
            // Compared by identity, so exactly the picked gift is checked across all pages.
            gift.setChecked(gift == picked);
        }
        for (RecyclerView.Adapter<?> adapter : pageAdapters) {
            // Every live page is refreshed, since the gift checked before may sit on another page.
            adapter.notifyDataSetChanged();
        }
        if (actionListener != null) {
            actionListener.onItemChecked(picked);
        }
    }

    /**
     * Context becomes null, so no page may be made after this.
     */
    public void release() {
        actionListener = null;
        pageAdapters.clear();
        context = null;
    }

    private final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<ChatGiftBean> pageGifts;

        PageAdapter(List<ChatGiftBean> pageGifts) {
            this.pageGifts = pageGifts;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChatGiftBean gift = pageGifts.get(position);
            View view = holder.itemView;
            ImgLoader.display(view.getContext(), gift.getGifticon(), (ImageView) view.findViewById(R.id.icon));
            ((TextView) view.findViewById(R.id.name)).setText(gift.getGiftname());
            ((TextView) view.findViewById(R.id.price)).setText(view.getContext().getString(R.string.gift_price, gift.getNeedcoin()));
            view.setSelected(gift.isChecked());
            // Set on each bind so the tap picks the gift this holder now shows.
            view.setOnClickListener(v -> check(gift));
        }

        @Override
        public int getItemCount() {
            return pageGifts.size();
        }
    }
}
