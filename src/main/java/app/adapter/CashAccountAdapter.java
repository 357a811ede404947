package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.R;
import com.ralvafen.main.bean.CashAccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's withdrawal accounts (Alipay, WeChat, bank card), one row each with its type, the
 * account and a delete button; the account the withdrawal screen came with is marked.
 */
public class CashAccountAdapter extends RecyclerView.Adapter<CashAccountAdapter.Holder> {

    private final LayoutInflater inflater;
    private final String selectedAccountId;
    private final List<CashAccountBean> list = new ArrayList<>();
    private ActionListener actionListener;

    public CashAccountAdapter(Context context, String selectedAccountId) {
        this.inflater = LayoutInflater.from(context);
        this.selectedAccountId = selectedAccountId;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Copies the entries into its own list; null shows an empty list.
     */
    public void setList(List<CashAccountBean> accounts) {
        list.clear();
        if (accounts != null) {
            list.addAll(accounts);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // A position outside the list is ignored.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_cash_account, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CashAccountBean bean = list.get(position);
        int type = bean.getType();
        // Type 1 is Alipay, type 2 is WeChat, and any other type is shown as a bank card.
        holder.typeView.setText(type == 1 ? R.string.cash_type_ali : (type == 2 ? R.string.cash_type_wx : R.string.cash_type_bank));
        holder.typeView.setBackgroundResource(type == 1 ? R.drawable.bg_cash_type_ali : (type == 2 ? R.drawable.bg_cash_type_wx : R.drawable.bg_cash_type_bank));
        // For WeChat accounts, account_bank (the WeChat name) is shown instead of the openid. The
        // account is shown when account_bank is null.
        holder.accountView.setText(type == 2 && bean.getAccount_bank() != null ? bean.getAccount_bank() : bean.getAccount());
        // No row is marked when selectedAccountId is null or matches no id.
        holder.checkedView.setVisibility(bean.getId() != null && bean.getId().equals(selectedAccountId) ? View.VISIBLE : View.INVISIBLE);
    }

    final class Holder extends RecyclerView.ViewHolder {
        final TextView typeView;
        final TextView accountView;
        final View checkedView;

        Holder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.cash_type);
            accountView = itemView.findViewById(R.id.account);
            checkedView = itemView.findViewById(R.id.checked);
            itemView.setOnClickListener(v -> {
                // Read at tap time because removeItem shifts later rows without rebinding them.
                // NO_POSITION covers a row that is being removed.
                int position = getAdapterPosition();
                if (actionListener != null && position != RecyclerView.NO_POSITION) {
                    actionListener.onItemClick(list.get(position), position);
                }
            });
            itemView.findViewById(R.id.btn_delete).setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (actionListener != null && position != RecyclerView.NO_POSITION) {
                    actionListener.onItemDelete(list.get(position), position);
                }
            });
        }
    }

    /**
     * Hears a tap on a row (choose the account) and on its delete button.
     */
    public interface ActionListener {
        void onItemClick(CashAccountBean bean, int position);

        void onItemDelete(CashAccountBean bean, int position);
    }
}
