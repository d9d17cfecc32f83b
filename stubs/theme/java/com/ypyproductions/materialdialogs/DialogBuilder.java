/*
 * Stand-in for the theme library the app was built on (not served by any registry): only the
 * members the app calls, written from the app's own calls.
 */
package com.ypyproductions.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Builds a MaterialDialog: a title, a text or a list of items, and up to two buttons.
 */
public class DialogBuilder {
    private final Context context;
    private int backgroundColor = 0xFFFFFFFF;
    private int titleColor = 0xFF000000;
    private int itemColor = 0xFF000000;
    private int positiveColor = 0xFF000000;
    private int negativeColor = 0xFF000000;
    private Typeface titleTypeface;
    private Typeface contentTypeface;
    private CharSequence title;
    private CharSequence content;
    private CharSequence[] items;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private boolean cancelable = true;
    private MaterialDialog.ListCallback itemsCallback;
    private d callback;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public DialogBuilder title(int titleId) {
        title = context.getText(titleId);
        return this;
    }

    public DialogBuilder titleColor(int color) {
        titleColor = color;
        return this;
    }

    public DialogBuilder content(int contentId) {
        content = context.getText(contentId);
        return this;
    }

    public DialogBuilder items(int arrayId) {
        items = context.getResources().getTextArray(arrayId);
        return this;
    }

    public DialogBuilder itemColor(int color) {
        itemColor = color;
        return this;
    }

    public DialogBuilder positiveText(int textId) {
        positiveText = context.getText(textId);
        return this;
    }

    public DialogBuilder positiveColor(int color) {
        positiveColor = color;
        return this;
    }

    public DialogBuilder negativeText(int textId) {
        negativeText = context.getText(textId);
        return this;
    }

    public DialogBuilder negativeColor(int color) {
        negativeColor = color;
        return this;
    }

    public DialogBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder typeface(Typeface titleTypeface, Typeface contentTypeface) {
        this.titleTypeface = titleTypeface;
        this.contentTypeface = contentTypeface;
        return this;
    }

    public DialogBuilder itemsCallback(MaterialDialog.ListCallback callback) {
        itemsCallback = callback;
        return this;
    }

    public DialogBuilder callback(d callback) {
        this.callback = callback;
        return this;
    }

    public MaterialDialog build() {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        TextView titleView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(20);
        titleView.setTypeface(titleTypeface);
        dialog.setCustomTitle(titleView);
        // In this stub the content typeface reaches only the list items and the title typeface
        // only the title, so the message and both buttons keep the platform font, while the public
        // dialog library sets its content text in the content typeface.
        dialog.setMessage(content);
        dialog.setCancelable(cancelable);
        if (items != null) {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_list_item_1, items) {
                @Override
                public View getView(int position, View view, ViewGroup parent) {
                    TextView item = (TextView) super.getView(position, view, parent);
                    item.setTextColor(itemColor);
                    item.setTypeface(contentTypeface);
                    return item;
                }
            });
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    dialog.dismiss();
                    if (itemsCallback != null) {
                        itemsCallback.onSelection(dialog, view, which, items[which]);
                    }
                }
            });
            dialog.setView(list);
        }
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.a(dialog);
                        }
                    }
                });
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.b(dialog);
                        }
                    }
                });
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (positiveText != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
                }
                if (negativeText != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeColor);
                }
            }
        });
        return dialog;
    }
}
