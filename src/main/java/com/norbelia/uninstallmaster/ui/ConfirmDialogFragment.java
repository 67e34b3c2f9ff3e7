/*
 * Builds configurable alert dialogs as a support dialog fragment. Static factories or setters
 * store the title, message, icon, custom view, item lists and button texts with their listeners in
 * fields, and onCreateDialog turns whatever is set into an AlertDialog. Each button is wired
 * through Positive, Negative or NeutralClickListener. These first tell the host activity through
 * DialogCallback, when it implements that interface, and then run the listener stored for that
 * button. All setters must run before the dialog is created, because the fields are read only
 * then; a separate factory returns a plain ProgressDialog instead.
 */
package com.norbelia.uninstallmaster.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.norbelia.common.LogUtils;
import com.norbelia.common.PreferenceHelper;

public final class ConfirmDialogFragment extends SherlockDialogFragment {
    /**
     * Host activity cast to DialogCallback in onAttach. It stays null when the activity does not
     * implement that interface, and the button wrappers then skip it.
     */
    DialogCallback callback;
    CharSequence title;
    CharSequence message;
    int icon;
    /**
     * Applied after title in onCreateDialog, so a nonzero titleId overrides a text title when both
     * are set.
     */
    int titleId;
    /**
     * Preselected single-choice index. If it is never set it is 0, so the first row starts checked
     * rather than none.
     */
    int checkedItem;
    int multiChoiceItemsId;
    /**
     * Takes precedence over listItemsId when both are set.
     */
    CharSequence[] listItems;
    DialogInterface.OnClickListener singleChoiceListener;
    DialogInterface.OnClickListener listItemListener;
    DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    int listItemsId;
    int negativeButtonId;
    int positiveButtonId;
    int neutralButtonId;
    /**
     * These listeners are never given to the builder directly; the wrapper listeners call them
     * after notifying callback, and each may be null.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener neutralListener;
    /**
     * A non-empty button text wins over the matching resource id, whichever setter was called
     * first.
     */
    CharSequence positiveText;
    CharSequence negativeText;
    CharSequence neutralText;
    boolean[] checkedItems;
    View view;
    /**
     * May be null; dismissal then runs only the fragment's own handling.
     */
    DialogInterface.OnDismissListener dismissListener;
    int singleChoiceItemsId;

    /**
     * Message dialog with a single OK button whose listener is null, so pressing it only closes
     * the dialog and notifies the DialogCallback host.
     */
    public static ConfirmDialogFragment buildAlertDialog(int title, int icon, CharSequence message) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setTitle(title);
        confirmDialogFragment.setMessage(message);
        confirmDialogFragment.setIcon(icon);
        confirmDialogFragment.setPositiveButton(android.R.string.ok, null);
        return confirmDialogFragment;
    }

    /**
     * Same as the resource-id variant but with a text title; buildConfirmDialog builds on this
     * one.
     */
    public static ConfirmDialogFragment buildAlertDialog(CharSequence title, int icon, CharSequence message) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setTitle(title);
        confirmDialogFragment.setMessage(message);
        confirmDialogFragment.setIcon(icon);
        confirmDialogFragment.setPositiveButton(android.R.string.ok, null);
        return confirmDialogFragment;
    }

    /**
     * Shows the message above a checkbox whose state is read from, and written back to,
     * preferences under key; no buttons are added.
     */
    public static ConfirmDialogFragment buildCheckBoxDialog(Context context, int title, int icon, String message, String checkBoxText, String key, boolean defaultValue) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();

        PreferenceHelper prefs = new PreferenceHelper(context);

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.norbelia.uninstallmaster.R.layout.dialog_checkbox, null);
        CheckBox checkBox = (CheckBox) view.findViewById(com.norbelia.uninstallmaster.R.id.checkbox);
        // An empty checkBoxText hides the checkbox, leaving only the message.
        checkBox.setVisibility(!TextUtils.isEmpty(checkBoxText) ? View.VISIBLE : View.GONE);
        checkBox.setText(checkBoxText);

        TextView textView = (TextView) view.findViewById(android.R.id.content);
        textView.setText(message);
        confirmDialogFragment.setView(view);
        confirmDialogFragment.setTitle(title);
        confirmDialogFragment.setIcon(icon);

        // The checkbox state is kept in the preferences under the given key
        checkBox.setOnCheckedChangeListener(new PreferenceCheckListener(prefs, key, checkBox));
        // The listener is attached before this call, so it stores the value whenever setChecked
        // changes the state. For example, with the key absent and defaultValue true, the box goes
        // from unchecked to checked and true is written.
        checkBox.setChecked(prefs.getBoolean(key, defaultValue));
        return confirmDialogFragment;
    }

    public static ConfirmDialogFragment buildConfirmDialog(Context context, int title, int icon, int message, int positiveText, DialogInterface.OnClickListener listener) {
        // Resolves the title, message and button texts with the given context, then delegates to
        // the text variant.
        return buildConfirmDialog(context.getString(title), icon, context.getString(message), context.getString(positiveText), listener);
    }

    public static ConfirmDialogFragment buildConfirmDialog(CharSequence title, int icon, CharSequence message, String positiveText, DialogInterface.OnClickListener listener) {
        // Starts from an OK-only alert. The positiveText set next takes precedence over the stored
        // OK id, which shows again only when positiveText is null or empty.
        ConfirmDialogFragment confirmDialogFragment = buildAlertDialog(title, icon, message);
        confirmDialogFragment.setPositiveButton(positiveText, listener);
        // Cancel has no listener, so it only closes the dialog and notifies the DialogCallback
        // host.
        confirmDialogFragment.setNegativeButton(android.R.string.cancel, null);
        return confirmDialogFragment;
    }

    /**
     * The int listItems is an array resource id; onCreateDialog resolves it with getTextArray.
     */
    public static ConfirmDialogFragment buildListItemsDialog(int title, int icon, int listItems, DialogInterface.OnClickListener listener) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setListItemsID(listItems);
        confirmDialogFragment.setListItemOnClickListener(listener);
        confirmDialogFragment.setTitle(title);
        confirmDialogFragment.setIcon(icon);
        return confirmDialogFragment;
    }

    public static ConfirmDialogFragment buildListItemsDialog(int title, int icon, CharSequence[] listItems, DialogInterface.OnClickListener listener) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setListItems(listItems);
        confirmDialogFragment.setListItemOnClickListener(listener);
        confirmDialogFragment.setTitle(title);
        confirmDialogFragment.setIcon(icon);
        return confirmDialogFragment;
    }

    /**
     * mutiChoiseCheckedItem gives the starting checked state of each item and is handed to the
     * builder as it is.
     */
    public static ConfirmDialogFragment buildMutiChoiceItemsDialog(int title, int icon, int mutiChoiceItemsId, boolean[] mutiChoiseCheckedItem, DialogInterface.OnMultiChoiceClickListener listener) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setMutiChoiceItemsID(mutiChoiceItemsId);
        confirmDialogFragment.setMutiChoiseCheckedItem(mutiChoiseCheckedItem);
        confirmDialogFragment.setMutiChoiceClickListener(listener);
        confirmDialogFragment.setTitle(title);
        confirmDialogFragment.setIcon(icon);
        return confirmDialogFragment;
    }

    /**
     * Returns a plain ProgressDialog, not a fragment. A title of 0 or less is skipped, and
     * touching outside never cancels it, even when cancelable is true.
     */
    public static ProgressDialog buildProgressDialog(Context context, int title, int icon, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(icon);
        if (title > 0)
            progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static ConfirmDialogFragment buildSingleChoiceItemsDialog(int title, int icon, int singleChoiceItemsId, int checkedItem, DialogInterface.OnClickListener listener) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setSingleChoiceItemsID(singleChoiceItemsId);
        confirmDialogFragment.setSingleChoiseCheckedItem(checkedItem);
        confirmDialogFragment.setSingleChoiseOnClickListener(listener);
        confirmDialogFragment.setTitle(title);
        confirmDialogFragment.setIcon(icon);
        return confirmDialogFragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement DialogCallback is only logged. callback is then left as
        // it was, and the stored button listeners still run.
        try {
            this.callback = (DialogCallback) activity;
        } catch (ClassCastException e) {
            LogUtils.d(this, e.toString());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because the style has to be in place before the dialog is created.
        setStyle(STYLE_NORMAL, com.norbelia.uninstallmaster.R.style.DialogFragmentStyle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder gets its own theme through a ContextThemeWrapper, separate from the fragment
        // style set in onCreate.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), com.norbelia.uninstallmaster.R.style.DialogBuilderTheme));


        // Each part is added only when it is set: empty texts, zero ids and a null view are
        // skipped, so a fragment with nothing set yields a bare dialog.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (titleId != 0) {
            builder.setTitle(titleId);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (icon != 0) {
            builder.setIcon(icon);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (singleChoiceItemsId != 0) {
            builder.setSingleChoiceItems(singleChoiceItemsId, checkedItem, singleChoiceListener);
        }
        if (multiChoiceItemsId != 0) {
            builder.setMultiChoiceItems(multiChoiceItemsId, checkedItems, multiChoiceListener);
        }
        // Runs when either item source is set; the CharSequence array wins, otherwise listItemsId
        // is loaded as a text array.
        if (!(listItemsId == 0 && listItems == null)) {
            builder.setItems(listItems != null ? listItems : getResources().getTextArray(listItemsId), listItemListener);
        }
        // With positiveText Delete and positiveButtonId set to OK, the button reads Delete. The
        // wrapper, not positiveListener, goes to the builder, so the host hears every click.
        if (!TextUtils.isEmpty(positiveText) || positiveButtonId != 0) {
            CharSequence text = TextUtils.isEmpty(positiveText) ? getResources().getString(positiveButtonId) : positiveText;
            builder.setPositiveButton(text, new PositiveClickListener(this));
        }
        if (!TextUtils.isEmpty(negativeText) || negativeButtonId != 0) {
            CharSequence text = TextUtils.isEmpty(negativeText) ? getResources().getString(negativeButtonId) : negativeText;
            builder.setNegativeButton(text, new NegativeClickListener(this));
        }
        if (!TextUtils.isEmpty(neutralText) || neutralButtonId != 0) {
            CharSequence text = TextUtils.isEmpty(neutralText) ? getResources().getString(neutralButtonId) : neutralText;
            builder.setNeutralButton(text, new NeutralClickListener(this));
        }

        return builder.create();
    }

    public final void setIcon(int icon) {
        this.icon = icon;
    }

    public final void setListItemOnClickListener(DialogInterface.OnClickListener onClickListener) {
        listItemListener = onClickListener;
    }

    public final void setListItems(CharSequence[] listItems) {
        this.listItems = listItems;
    }

    public final void setListItemsID(int listItemsId) {
        this.listItemsId = listItemsId;
    }

    public final void setMessage(CharSequence message) {
        this.message = message;
    }


    public final void setMutiChoiceClickListener(DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
        multiChoiceListener = onMultiChoiceClickListener;
    }

    public final void setMutiChoiceItemsID(int multiChoiceItemsId) {
        this.multiChoiceItemsId = multiChoiceItemsId;
    }

    public final void setMutiChoiseCheckedItem(boolean[] items) {
        checkedItems = items;
    }


    public final void setNegativeButton(int textId, DialogInterface.OnClickListener onClickListener) {
        negativeButtonId = textId;
        negativeListener = onClickListener;
    }

    public final void setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        negativeText = text;
        negativeListener = onClickListener;
    }

    public final void setNeutralButton(int textId, DialogInterface.OnClickListener onClickListener) {
        neutralButtonId = textId;
        neutralListener = onClickListener;
    }

    public final void setNeutralButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        neutralText = text;
        neutralListener = onClickListener;
    }

    public final void setOnDismissionLisenter(DialogInterface.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    /**
     * The fragment is its dialog's dismiss listener, so the stored listener is told from here.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Setting the button by id does not clear an earlier positiveText, which still takes
     * precedence.
     */
    public final void setPositiveButton(int textId, DialogInterface.OnClickListener onClickListener) {
        positiveButtonId = textId;
        positiveListener = onClickListener;
    }

    public final void setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        positiveText = text;
        positiveListener = onClickListener;
    }

    public final void setSingleChoiceItemsID(int singleChoiceItemsId) {
        this.singleChoiceItemsId = singleChoiceItemsId;
    }

    public final void setSingleChoiseCheckedItem(int checkedItem) {
        this.checkedItem = checkedItem;
    }

    public final void setSingleChoiseOnClickListener(DialogInterface.OnClickListener singleChoiceListener) {
        this.singleChoiceListener = singleChoiceListener;
    }


    public final void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public final void setTitle(CharSequence title) {
        this.title = title;
    }

    public final void setView(View view) {
        this.view = view;
    }

    /**
     * Every instance is added under the same fixed tag, so the tag cannot tell two shown dialogs
     * apart.
     */
    public final void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, "");
    }
}
