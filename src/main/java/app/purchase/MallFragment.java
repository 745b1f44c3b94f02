/*
 * Store screen that lists purchasable products in a one-column grid. Each resume starts
 * ProductFragmentLoader on a new thread with this fragment. products holds the rows. skuDetailsMap
 * holds billing details keyed by SKU, and ProductsCallback replaces it and redraws the list. Each
 * row shows either a VIP banner or a data amount with its VIP multiplier. The price comes from
 * billing details when they exist, and a click handler starts the purchase through billingManager.
 */
package app.purchase;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.free.vpn.dto.ProductResult;
import com.android.billingclient.api.ProductDetails;
import com.v2.vpn.security.free.R;

import app.vpn.config.PriceFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dozen.dpreference.DPreference;

public class MallFragment extends Fragment {
    /**
     * The adapter reads rows from this list by position and takes its row count from its size.
     */
    public List<ProductResult.ProductInfo> products = new ArrayList<>();
    public BillingManager billingManager;

    /**
     * Keyed by product SKU. When a SKU has no entry, its row falls back to the server price
     * string, and its click handler buys by SKU instead.
     */
    public HashMap<String, ProductDetails> skuDetailsMap = new HashMap<>();

    @Override
    public void onResume() {
        super.onResume();
        new Thread(new ProductFragmentLoader(this)).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates a DPreference on the default preferences file name, which is the package name
        // plus "_preferences".
        new DPreference(this.getContext(), this.getContext().getPackageName() + "_preferences");
        // Row click handlers reach this manager through the adapter to start purchases.
        billingManager = BillingManager.getInstance(getContext());
    }

    public RecyclerView recyclerView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall, container, false);
        // Init
        recyclerView = view.findViewById(R.id.mall_recyclerView);

        // Manager
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(manager);

        // Adapter
        adapter = new ProductAdapter();
        recyclerView.setAdapter(adapter);
        return view;

    }
    public ProductAdapter adapter;

    public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MallFragment mallFragment = MallFragment.this;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_product_layout, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // A remark containing "VIP" selects the VIP artwork and hides the data and rate views.
            // Any other product shows its amount and multiplier.
            if (products.get(position).getRemark().contains("VIP")) {
                viewHolder.imageView.setImageResource(R.mipmap.ic_product_vip);
                viewHolder.dataView.setVisibility(View.GONE);
                viewHolder.vipRateView.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setImageResource(R.mipmap.ic_product_bg);
                viewHolder.dataView.setVisibility(View.VISIBLE);
                viewHolder.vipRateView.setVisibility(View.VISIBLE);
                // The amount is formatted as a speed, and then "/s", ".0" and spaces are stripped.
                // For example, a formatted "10.0 GB/s" would become "10GB".
                String amountStr = PriceFormatter.INSTANCE.formatSpeed(products.get(position).getAmount()).replace("/s", "").replace(".0", "").replace(" ", "");
                viewHolder.dataView.setText(amountStr);
                // With a multiplier of 2, this reads like "10GB x 2".
                viewHolder.vipRateView.setText(amountStr.replace(" ", "") + " x " + products.get(position).getVipMagnification());
            }
            // When billing details are loaded, the price shown is their formatted one-time
            // purchase price. Otherwise it is the price string from the product data.
            ProductDetails skuDetails = skuDetailsMap.get(products.get(position).getSku());
            if (skuDetails != null) {
                viewHolder.priceView.setText(skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
            } else {
                viewHolder.priceView.setText(products.get(position).getPrice());
            }
            viewHolder.originalPriceView.setText(products.get(position).getOriginalPrice());
            // setFlags replaces all paint flags with strike-through plus anti-alias, which draws
            // the original price crossed out.
            viewHolder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.salesView.setText(getString(R.string.product_sales) + products.get(position).getSales());
            viewHolder.nameView.setText(products.get(position).getRemark());
            // A new listener is set on every bind. It captures this position and the details found
            // now, which may be null.
            viewHolder.itemView.setOnClickListener(new ProductClickListener(this, position, skuDetails));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            public final TextView dataView;
            public final TextView vipRateView;
            public final TextView priceView;
            public final TextView originalPriceView;
            public final TextView nameView;
            public final TextView salesView;
            public final ImageView imageView;

            public ProductViewHolder(@NonNull View itemView) {
                super(itemView);
                dataView = itemView.findViewById(R.id.data_tv);
                vipRateView = itemView.findViewById(R.id.vip_rate_tv);
                priceView = itemView.findViewById(R.id.price_tv);
                originalPriceView = itemView.findViewById(R.id.orPrice_tv);
                nameView = itemView.findViewById(R.id.product_name_tv);
                salesView = itemView.findViewById(R.id.sale_tv);
                imageView = itemView.findViewById(R.id.product_iv);
            }
        }
    }
}
