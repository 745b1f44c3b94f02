/*
 * Lists data products for sale in a single-column list. A ProductLoader thread is given this
 * activity and fills products, and skuDetailsMap holds store details keyed by SKU. At bind time
 * the adapter reads both of them, and shows the store price when details exist for that SKU and
 * the product's own price when they don't. Each row's click goes to a
 * MallActivityProductClickListener, which gets the adapter, the position and the store details
 * (possibly null).
 */
package com.android.free.vpn.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.free.vpn.dto.ProductResult;
import com.v2.vpn.security.free.R;

import app.vpn.config.PriceFormatter;
import app.purchase.BaseActivity;
import app.purchase.BillingManager;
import app.purchase.MallActivityProductClickListener;
import app.purchase.ProductLoader;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallActivity extends BaseActivity {
    /**
     * Obtained in onCreate before the product loader thread starts.
     */
    public BillingManager billingManager;

    public ProductAdapter productAdapter;
    /**
     * Empty until the loader fills it; the adapter's count and rows come from this list.
     */
    public List<ProductResult.ProductInfo> products = new ArrayList<>();

    public RecyclerView productRecyclerView;
    /**
     * A SKU missing here makes a row fall back to the price from products.
     */
    public HashMap<String, ProductDetails> skuDetailsMap = new HashMap<>();

    public class ProductAdapter extends RecyclerView.Adapter {
        public class ProductViewHolder extends RecyclerView.ViewHolder {
            public final TextView dataView;
            public final TextView vipRateView;
            public final TextView priceView;
            public final TextView originalPriceView;
            public final TextView productNameView;
            public final TextView salesView;

            public ProductViewHolder(View view) {
                super(view);
                this.dataView = view.findViewById(R.id.data_tv);
                this.vipRateView = view.findViewById(R.id.vip_rate_tv);
                this.priceView = view.findViewById(R.id.price_tv);
                this.originalPriceView = view.findViewById(R.id.orPrice_tv);
                this.productNameView = view.findViewById(R.id.product_name_tv);
                this.salesView = view.findViewById(R.id.sale_tv);
            }
        }

        public final MallActivity activity = MallActivity.this;

        public ProductAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating against the parent without attaching keeps the item root's layout params.
            return new ProductViewHolder(LayoutInflater.from(MallActivity.this).inflate(R.layout.item_product_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ProductViewHolder productViewHolder = (ProductViewHolder) viewHolder;
            // The speed format is stripped down to a data amount. Example: if formatSpeed returned
            // "1.0 GB/s", the text would be "1GB".
            String amount = PriceFormatter.INSTANCE.formatSpeed(MallActivity.this.products.get(position).getAmount()).replace("/s", "").replace(".0", "").replace(" ", "");
            productViewHolder.dataView.setText(amount);
            // Prefer the store price when the store details are loaded
            ProductDetails productDetails = MallActivity.this.skuDetailsMap.get(MallActivity.this.products.get(position).getSku());
            if (productDetails != null) {
                // The store price comes from the product's one-time purchase offer.
                productViewHolder.priceView.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
            } else {
                productViewHolder.priceView.setText(MallActivity.this.products.get(position).getPrice());
            }
            productViewHolder.originalPriceView.setText(MallActivity.this.products.get(position).getOriginalPrice());
            // setFlags replaces any flags the paint already had.
            productViewHolder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Example: amount "1GB" and magnification 2 give "1GB x 2".
            productViewHolder.vipRateView.setText(amount + " x " + MallActivity.this.products.get(position).getVipMagnification());
            // The sales count is appended to the label string with no separator.
            productViewHolder.salesView.setText(MallActivity.this.getString(R.string.product_sales) + MallActivity.this.products.get(position).getSales());
            productViewHolder.productNameView.setText(MallActivity.this.products.get(position).getRemark());
            // productDetails is null here when the store details for this SKU have not been
            // loaded.
            productViewHolder.itemView.setOnClickListener(new MallActivityProductClickListener(this, position, productDetails));
        }

        @Override
        public int getItemCount() {
            return MallActivity.this.products.size();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mall);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.productRecyclerView = findViewById(R.id.mall_recyclerView);
        this.productRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        this.productAdapter = new ProductAdapter();
        this.productRecyclerView.setAdapter(this.productAdapter);
        this.billingManager = BillingManager.getInstance(this);
        // ProductLoader receives the activity after its adapter and billing manager are set.
        new Thread(new ProductLoader(this)).start();
    }
}
