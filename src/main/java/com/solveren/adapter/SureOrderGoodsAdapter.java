/*
 * Lists the cart products on an order confirmation screen, one freshly inflated row per item. Each
 * row shows the product logo through ImageLoader with a placeholder for loading, empty or failed
 * URIs, plus the title, spec text, quantity prefixed with × and sale price prefixed with ￥, all
 * read from productInCart.main and its product.
 */
package com.solveren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.ProductInCart;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class SureOrderGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<ProductInCart> dataList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public SureOrderGoodsAdapter(Context context, List<ProductInCart> dataList) {
        this.context = context;
        this.dataList = dataList;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_item_img)
                .showImageForEmptyUri(R.drawable.list_item_img)
                .showImageOnFail(R.drawable.list_item_img).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are then never called.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        view = LayoutInflater.from(context).inflate(
                R.layout.item_activity_sure_order_goods_list, null);
        // Each item must have a non-null main and main.product, since every field shown is read
        // through them.
        final ProductInCart productInCart = dataList.get(position);
        final ImageView logoIv = (ImageView) view.findViewById(R.id.logo_iv);
        imageLoader.displayImage(productInCart.main.product.logoUrl, logoIv,
                options);
        final TextView goodNameTv = (TextView) view
                .findViewById(R.id.good_name_tv);
        goodNameTv.setText("" + productInCart.main.product.title);
        final TextView goodColorTv = (TextView) view
                .findViewById(R.id.good_color_tv);
        // Appending an empty string turns specInfo into text; a null spec is shown as the word
        // null.
        goodColorTv.setText(productInCart.main.product.specInfo + "");
        final TextView goodNumTv = (TextView) view
                .findViewById(R.id.good_num_tv);
        goodNumTv.setText("×" + productInCart.main.quantity);
        TextView goodPriceTv = (TextView) view.findViewById(R.id.good_price_tv);
        goodPriceTv.setText("￥" + productInCart.main.product.salePrice);
        return view;
    }
}
