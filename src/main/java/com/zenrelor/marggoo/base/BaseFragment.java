/*
 * Base for fragments: onCreateView inflates getLayoutId() once and keeps that view, then runs
 * initViews and loadData in that order on every call. It also offers an input dialog and a toast
 * helper, both built on requireContext(), plus connection callbacks that do nothing.
 */
package com.zenrelor.marggoo.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.kit.ble.event.ConnectEvent;
import app.kit.ble.exception.BleException;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.ble.listener.ConnectListener;

public abstract class BaseFragment extends Fragment implements ConnectListener {

    /**
     * Kept across view recreation, so later onCreateView calls return this same view instead of
     * inflating again.
     */
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) rootView = inflater.inflate(getLayoutId(), container, false);
        // initViews and loadData run on every call, even when the cached view is reused, so both
        // must tolerate being called again.
        initViews(rootView, savedInstanceState);
        loadData();
        return rootView;
    }

    /**
     * Empty defaults; subclasses override only the connection events they need.
     */
    @Override
    public void onConnectSuccess(ConnectEvent event) {
    }

    @Override
    public void onDisconnect(boolean isActive) {
    }

    @Override
    public void onConnectFailure(BleException exception) {
    }

    /**
     * Must be called while the fragment is attached, because requireContext() throws otherwise.
     * Confirm passes the text on and leaves the dialog open; Cancel only dismisses.
     */
    protected AlertDialog showInputDialog(int tittleSrc, InputCallback inputCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_input, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        TextView tittle = view.findViewById(R.id.di_tvTittle);
        TextView cancel = view.findViewById(R.id.di_tvCancel);
        TextView sure = view.findViewById(R.id.di_tvSure);
        EditText etName = view.findViewById(R.id.di_etName);
        tittle.setText(tittleSrc);
        sure.setOnClickListener(v -> {
            if (inputCallback != null) {
                inputCallback.onInput(etName.getText().toString());
            }
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    public void showToast(int srcId) {
        Toast.makeText(requireContext(), srcId, Toast.LENGTH_SHORT).show();
    }
}
