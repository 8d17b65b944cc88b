/*
 * Shows saved modes as a list in a dialog where each row can be picked, renamed or deleted.
 * Tapping a row checks it and closes the dialog, then forwards the click to the listener set
 * through setItemClickListener. A long press opens an input dialog whose confirm text calls
 * renameItem, which saves the new name through AppUtils and redraws the row. Each row also has a
 * right-side swipe menu with a delete button: deleteItem closes the menu, and removeItem deletes
 * the saved mode, drops it from the list and shifts the check mark. The inner adapter holds the
 * list and the checked index that all these paths update.
 */
package com.zenrelor.marggoo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.base.InputCallback;
import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ColorModeInfo;
import com.zenrelor.marggoo.util.AppUtils;
import com.zenrelor.marggoo.widget.adapter.AdapterListeners;
import com.zenrelor.marggoo.widget.adapter.BaseListAdapter;
import com.zenrelor.marggoo.widget.adapter.ViewHolder;
import com.zenrelor.marggoo.widget.mode.ModeBase;
import com.zenrelor.marggoo.widget.common.dialog.BaseDialog;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

/**
 * Selection, rename and delete all work on ModeBase. Any subtype can be listed, but only
 * AutoModeInfo and ColorModeInfo are saved or deleted through AppUtils.
 */
public class BottomOptionDialog<D extends ModeBase> extends BaseDialog {
    private SwipeRecyclerView recyclerView;
    private View contentView;
    private OptionAdapter adapter;
    private AlertDialog dialog;
    /**
     * Builds one delete item per row on the right side. It is as wide as the dp120 dimension and
     * as tall as the row, and it reads the context field set in the constructor.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = context.getResources().getDimensionPixelSize(R.dimen.dp120);

            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                        .setImage(R.mipmap.icon_delete)
                        .setBackgroundColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);// 添加一条右侧菜单。
            }
        }
    };

    /**
     * The position reported by the swipe menu is used directly as the index into the adapter's
     * list.
     */
    private OnItemMenuClickListener menuItemClickListener = (menuBridge, adapterPosition) -> deleteItem(menuBridge, adapterPosition);
    private AdapterListeners.OnItemClickListener itemClickListener;
    private Context context;

    /**
     * The adapter and all row listeners are built here through initView. The click listener must
     * be set through setItemClickListener before a row is tapped, because onItemClicked calls it
     * directly.
     */
    public BottomOptionDialog(Context context, List<D> dataList) {
        super(context);
        this.context = context;
        initView(dataList);
    }

    /**
     * item点击事件
     */
    private void selectItem(D content, int position) {
        // A null row is only logged, so neither the check mark nor the dialog changes.
        if (content == null) {
            Log.e("BottomOptionDialog", "content == null， position = " + position);
            return;
        }

        Log.i("BottomOptionDialog", "position = " + position + ", content = " + content);
        adapter.setSelectedPosition(position);
        dismiss();

    }

    private void initView(List<D> dataList) {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_control_options, null, false);
        setDialogView(contentView);

        recyclerView = contentView.findViewById(R.id.dco_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // 为SwipeRecyclerView的Item创建菜单就两句话，不错就是这么简单：
        // 设置菜单创建器。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 设置菜单Item点击监听。
        recyclerView.setOnItemMenuClickListener(menuItemClickListener);

        adapter = new OptionAdapter(dataList, context);
        recyclerView.setAdapter(adapter);

        // A tap goes to onItemClicked and a long press goes to showRenameDialog. Both receive the
        // row's item and adapter position.
        adapter.setOnItemClickListener((view, data, position) -> onItemClicked(view, data, position));

        adapter.setOnItemLongClickListener((view, data, position) -> showRenameDialog(view, data, position));
    }

    /**
     * The cast to D is unchecked. selectItem runs first, so the row is checked and the dialog
     * closed before the outside listener sees the click. The listener is still called when content
     * is null.
     */
    private void onItemClicked(View view, ModeBase content, int position) {
        selectItem((D) content, position);
        itemClickListener.onItemClick(view, content, position);
    }

    private void showRenameDialog(View view, ModeBase content, int position) {
        // The input starts with the current name. The returned dialog is kept in the field so that
        // renameItem can close it.
        dialog = showInputDialog(R.string.please_input_mode_name, content.getName(), s -> renameItem(content, position, s));
    }

    private void deleteItem(SwipeMenuBridge menuBridge, int position) {
        // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
        menuBridge.closeMenu();
        adapter.removeItem(position);
    }

    /**
     * An empty or null name shows a toast and leaves the input dialog open for another try.
     * Otherwise AppUtils is called while content still holds the old name, and setName and the row
     * redraw come only afterwards. ModeBase types other than the two handled are renamed in memory
     * only.
     */
    private void renameItem(ModeBase content, int position, String newName) {
        if (TextUtils.isEmpty(newName)) {
            showToast(R.string.please_input_name);
            return;
        }
        // 名称没改变 直接退出
        if (newName.equals(content.getName())) {
            dialog.dismiss();
            return;
        }
        if (content instanceof AutoModeInfo) {
            AppUtils.renameAutoMode(context, (AutoModeInfo) content, newName);
        } else if (content instanceof ColorModeInfo) {
            AppUtils.renameDeviceMode(context, (ColorModeInfo) content, newName);
        }

        dialog.dismiss();
        showToast(R.string.save_success);
        content.setName(newName);
        adapter.notifyItemChanged(position);
    }

    /**
     * The checked index is left as it was, so the mark stays on the same index, whatever item is
     * now there.
     */
    public void setData(List<D> dataList) {
        adapter.replaceData(dataList);
    }

    public void setDataWithSelection(List<D> dataList, D selected) {
        adapter.replaceDataWithSelection(dataList, selected);
    }

    public void setItemClickListener(AdapterListeners.OnItemClickListener<D> listener) {
        itemClickListener = listener;
    }

    /**
     * builder.show() displays the dialog at once, and setCancelable(false) then stops back presses
     * and outside taps from closing it. The confirm text passes the input to callback without
     * closing the dialog, so the caller closes it through the returned reference. The local dialog
     * here shadows the field of the same name.
     */
    protected AlertDialog showInputDialog(int titleRes, String content, InputCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.show();
        dialog.setCancelable(false);

        TextView tvTittle = dialogView.findViewById(R.id.di_tvTittle);
        TextView tvCancel = dialogView.findViewById(R.id.di_tvCancel);
        TextView tvSure = dialogView.findViewById(R.id.di_tvSure);
        EditText etName = dialogView.findViewById(R.id.di_etName);

        tvTittle.setText(titleRes);
        etName.setText(content);
        tvSure.setOnClickListener(view -> {
            if (callback != null) {
                callback.onInput(etName.getText().toString());
            }
        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    public void showToast(int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    class OptionAdapter extends BaseListAdapter<D> {
        /**
         * Index of the checked row, or -1 when no row is checked.
         */
        private int selectedPosition = -1;

        public OptionAdapter(List<D> data, Context context) {
            super(data, context, R.layout.item_bottom_sheet);
        }

        @Override
        protected void bindItem(ViewHolder holder, int position, D content) {
            if (content == null) {
                Log.e("BottomOptionDialog", "content = null, position = " + position);
                return;
            }
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            ImageView ivChecked = (ImageView) holder.getView(R.id.iv_checked);
            ivChecked.setImageResource(R.drawable.vector_gou);
            View divider = holder.getView(R.id.line);

            // Concatenating with an empty string shows a null name as the text "null".
            tvContent.setText("" + content.getName());

            // The row's own divider is hidden, because the DividerItemDecoration added in initView
            // draws the separators.
            divider.setVisibility(View.GONE);

            // Rows are reused, so every row that is not selected is reset to no check and the
            // plain color.
            if (selectedPosition == position) {
                ivChecked.setVisibility(View.VISIBLE);
                tvContent.setTextColor(ContextCompat.getColor(context, R.color.control_options_selected));
            } else {
                ivChecked.setVisibility(View.GONE);
                tvContent.setTextColor(ContextCompat.getColor(context, R.color.color_333));
            }
        }

        /**
         * The saved mode is deleted through AppUtils before its entry leaves the list. position
         * must be a valid index, or get throws before anything is deleted.
         */
        public void removeItem(int position) {
            ModeBase modeBase = dataList.get(position);
            if (modeBase instanceof AutoModeInfo) {
                AppUtils.deleteAutoMode(context, (AutoModeInfo) modeBase);
            } else if (modeBase instanceof ColorModeInfo) {
                AppUtils.deleteDeviceMode(context, (ColorModeInfo) modeBase);
            }
            dataList.remove(position);
            // The check mark stays on its mode; it goes when that mode is deleted.
            if (position < selectedPosition) {
                selectedPosition--;
            } else if (position == selectedPosition) {
                selectedPosition = -1;
            }
            // When a removal leaves exactly one item, the dialog closes without a refresh. With
            // any other count, including zero, every row is redrawn.
            if (dataList.size() == 1) {
                BottomOptionDialog.this.dismiss();
            } else {
                notifyDataSetChanged();
            }
        }

        public void replaceData(List<D> data) {
            // Any exception is printed and swallowed. A null data list throws after clear, which
            // leaves the list empty and not redrawn.
            try {
                dataList.clear();
                dataList.addAll(data);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Selection is matched by name, and the first match wins. If nothing matches, no row is
         * marked. A null selected throws after the list is replaced, which skips
         * the refresh.
         */
        public void replaceDataWithSelection(List<D> data, D selected) {
            try {
                dataList.clear();
                dataList.addAll(data);
                selectedPosition = -1;
                for (int i = 0; i < data.size(); i++) {
                    if (selected.getName().equals(data.get(i).getName())) {
                        selectedPosition = i;
                        break;
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * There is no range check. -1 clears the mark, an index past the end marks nothing, and
         * every row is redrawn so that the old mark goes away.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

    }

}
