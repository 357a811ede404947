/*
 * Lets the user pick one string from a scrolling list built on a RecyclerView with a
 * PickerLayoutManager. items holds the list last passed to setData, and setSelect searches that
 * list for the value to scroll to. Save dismisses and passes the item at the layout manager's
 * picked position to onSelected; cancel dismisses and calls onCancel. Call setList before
 * setSelect or setSelected, since the lookup uses the current list.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.R;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.views.PickerLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

public final class PickerDialog
    extends MessageDialogBuilder<PickerDialog>
    implements PickerLayoutManager.OnPickedListener {
  private final RecyclerView recyclerView;
  private final PickerAdapter adapter;
  private final PickerLayoutManager layoutManager;

  private String selectedValue;
  private List<String> items;

  private SelectListener listener;

  private static final class PickerAdapter extends BaseItemAdapter<String> {


      private PickerAdapter(Context context) {
          super(context);
      }

      @NonNull
      @Override
      public PickerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
          return new PickerItemHolder();
      }

      private final class PickerItemHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {
          private final TextView nameText;

          PickerItemHolder() {
              super(R.layout.picker_item);

              nameText = findViewById(R.id.tv_picker_name);
          }

          @Override
          public void onBindView(int position) {
              nameText.setText(getItem(position));
          }
      }
  }

  public PickerDialog(Context context) {
    super(context);

    setCustomView(R.layout.select_dialog);  // 设置布局

    recyclerView = findViewById(R.id.rv_date);
    adapter = new PickerAdapter(context);
    // items keeps the list given to setData so that setSelect can search it later.
    adapter.setData(items = new ArrayList<>(10));
    layoutManager = new PickerLayoutManager.Builder(context).build();
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    setSelect(selectedValue);
  }

  @Override
  @SingleClick
  public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.save) {
          autoDismiss();
          if (listener == null) { return; }
          // The reported value is the adapter item at getPickedPosition at the moment Save is
          // tapped.
          listener.onSelected(getDialog(), adapter.getItem(layoutManager.getPickedPosition()));
      } else if (id == R.id.cancel) {
          autoDismiss();
          if (listener == null) { return; }
          listener.onCancel(getDialog());
      }
  }

  public PickerDialog setList(List<String> list) {
      // Does not scroll. Call setSelect afterwards to move the list to a value.
      adapter.setData(this.items = list);
      return this;
  }

  public PickerDialog setListener(SelectListener listener) {
      this.listener = listener;
      return this;
  }

  /**
   * Scrolls the match into the middle row, limited to the last position. Example: in [a, b, c],
   * "b" gives position 1. A value not in the list gives 0.
   */
  public PickerDialog setSelect(String selectedNumber) {
      int position = 0;
      // contains and indexOf both use equals, so with duplicates the first matching entry wins.
      if (items.contains(selectedNumber)) {
          position = items.indexOf(selectedNumber);
      }
      if (position < 0) {
          position = 0;
      } else if (position > adapter.getCount() - 1) {
          position = adapter.getCount() - 1;
      }
      recyclerView.scrollToPosition(position);
      return this;
  }

  /**
   * Stores the value and scrolls to it, as setSelect does.
   */
  public PickerDialog setSelected(String selected) {
      // selectedValue is stored, but the scrolling comes from setSelect alone.
      this.selectedValue = selected;
      return setSelect(selected);
  }

  @Override
  public void onPicked(RecyclerView recyclerView, int position) {
  }
}
