/*
 * Shows the products as a single-choice list in a dialog built on the keyboard_dialog style, and
 * pays for the checked row. onCreate drops the title, stretches the window to full width, formats
 * each product as its name and price, and checks row 0. pay looks up the product at the checked
 * position and calls BillingClient.pay with its id and price. On success it posts MSG_PAID with
 * the product to the handler and closes; otherwise it shows the status line and stays open.
 */
package com.torsazo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pay.BillingClient;
import com.torsazo.R;
import com.torsazo.model.ProductModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 购买次数：lists the products (name and price) with the first one selected; the pay button
 * pays for the selected product through the billing service. Paid: the handler gets a Message
 * with what = 1 and obj = the product, and the dialog closes. Unpaid: the dialog stays and says
 * "支付未完成".
 */
public class PayDialog extends Dialog {
    /** 支付成功时发给 handler 的 what */
    public static final int MSG_PAID = 1;

    private final List<ProductModel> products;
    private final Handler handler;
    private ListView listView;
    private TextView statusView;

    public PayDialog(Activity activity, List<ProductModel> products, Handler handler) {
        super(activity, R.style.keyboard_dialog);
        // A null list is replaced by an empty one, so the loop in onCreate and the isEmpty check
        // never meet null.
        this.products = products == null ? new ArrayList<ProductModel>() : products;
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // requestFeature must be called before setContentView, so the title is removed here first.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);

        listView = (ListView) findViewById(R.id.pay_list);
        statusView = (TextView) findViewById(R.id.pay_status);
        Button payButton = (Button) findViewById(R.id.pay_bt);
        ImageView closeView = (ImageView) findViewById(R.id.img_close);

        List<String> items = new ArrayList<>();
        for (ProductModel product : products) {
            // Locale.CHINA fixes the decimal separator as a point; a product named "Ten" priced
            // 6.5 shows as "Ten  ¥6.50".
            items.add(String.format(Locale.CHINA, "%s  ¥%.2f", product.name, product.price));
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_single_choice, items));
        if (!items.isEmpty()) {
            // Row 0 is checked up front so that pay finds a checked position as soon as the list
            // has items.
            listView.setItemChecked(0, true);
        }
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void pay() {
        // The checked row index is also the product index, because items was built in the same
        // order as products.
        ProductModel product = products.get(listView.getCheckedItemPosition());
        if (BillingClient.pay(product.id, product.price)) {
            if (handler != null) {
                // Message.obtain takes a message from the pool with what set to MSG_PAID and obj
                // set to the paid product, and delivers it on the handler's thread.
                Message.obtain(handler, MSG_PAID, product).sendToTarget();
            }
            dismiss();
        } else {
            // The dialog stays open so the user can choose again or close it with the close icon.
            statusView.setText("支付未完成");
            statusView.setVisibility(View.VISIBLE);
        }
    }
}
