/*
 * Renders help sections. Each row has a title and a nested vertical list driven by its own
 * HelpItemAdapter. The holder builds the nested RecyclerView once when it is created, with its
 * layout manager, spacing decoration and child adapter. onBindView only replaces the title and the
 * child data, so a recycled row reuses its inner adapter instead of creating a new one.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.HelpBean;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

public class HelpAdapter extends BaseItemAdapter<HelpBean> {
    public HelpAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public HelpAdapter.HelpHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HelpHolder();
    }

    private final class HelpHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private RecyclerView helpRecycler;
        private TextView tipView;
        private HelpItemAdapter helpAdapter;

        private HelpHolder() {
            super(R.layout.help_item);
            this.helpRecycler = findViewById(R.id.task_recycler);
            this.helpRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // The decoration is added once per holder, in the constructor and not in onBindView,
            // so rebinding a recycled row does not add more spacing.
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(), 0, 20, 3f);
            itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
            this.helpRecycler.addItemDecoration(itemDecoration);
            this.helpAdapter = new HelpItemAdapter(getContext());
            this.helpRecycler.setAdapter(this.helpAdapter);
            this.tipView = findViewById(R.id.tip);
        }

        @Override
        public void onBindView(int position) {
            this.tipView.setText(getItem(position).getTitle());
            // Each bind passes the whole section list to the child adapter through setData,
            // replacing what the previous section put there.
            this.helpAdapter.setData(getItem(position).getList());
        }
    }

}
