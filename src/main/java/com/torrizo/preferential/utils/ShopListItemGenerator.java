/*
 * Creates and fills shop list row views. newView makes a ShopListItemView, and buildHolder caches
 * its child views in a ViewHolder. bindView takes a view whose tag is that holder, writes a Shop's
 * name, address, distance, rating and badges into it, and starts the photo load. The caller must
 * attach the holder with setTag between buildHolder and bindView.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.torrizo.preferential.PreferentialApplication;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.widget.CustomStarView;
import com.torrizo.preferential.widget.ShopListItemView;

public class ShopListItemGenerator {

    /**
     * Row types; rows of VIEW_TYPE_TEMP show no photo.
     */
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_TEMP = 1;
    
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Counts the two row types defined above.
     */
    public static final int VIEW_TYPE_COUNT = 2;
    protected ImageManager imageManager;
    protected ImageTagFactory imageTagFactory;
    
    public ShopListItemGenerator(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        initImageLoader();
    }
    
    /**
     * Initialize the image loader for shop photos.
     */
    private void initImageLoader() {
        imageManager = PreferentialApplication.getImageLoader();
        // The placeholder drawable shows until each photo arrives; thumbnails are saved and loaded
        // images fade in.
        imageTagFactory = ImageTagFactory.newInstance(mContext, R.drawable.rectangle_loading);
        imageTagFactory.setSaveThumbnail(true);
        imageTagFactory.setAnimation(R.anim.fade_in);
    }

    /**
     * Load shop photo from url.
     * 
     * @param iv
     * @param url
     */
    private void loadPhoto(ImageView iv, String url) {
        // The loader finds the image through this tag, so the tag must be set before load; a
        // reused view gets the new url's tag.
        iv.setTag(imageTagFactory.build(url, mContext));
        imageManager.getLoader().load(iv);
    }
    
    public ShopListItemView newView(ViewGroup parent, int type, boolean isTemp) {
        ShopListItemView view = new ShopListItemView(mContext, isTemp);
        // Type and isTemp are separate arguments, and only type decides whether the photo view is
        // hidden.
        if (type == VIEW_TYPE_TEMP) {
            view.findViewById(R.id.photo).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Build the view holder for an item view.
     * 
     * @param view
     */
    public ViewHolder buildHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.shopName = (TextView)view.findViewById(R.id.shop_name);
        holder.address = (TextView)view.findViewById(R.id.address);
        holder.distance = (TextView)view.findViewById(R.id.distance);
        holder.photo = (ImageView)view.findViewById(R.id.photo);
        holder.star = (CustomStarView)view.findViewById(R.id.star);
        return holder;
    }
    
    public void bindView(ShopListItemView view, Shop shop) {
        // Throws ClassCastException if the tag is not a ViewHolder, or NullPointerException if no
        // tag was set.
        ViewHolder holder = (ViewHolder)view.getTag();
        ViewUtils.setupShopNameOrange(holder.shopName, shop);
        holder.shopName.setTextColor(mContext.getResources().getColor(R.color.bg_orange));
        holder.address.setText(shop.address);
        holder.distance.setText(shop.distance);
        holder.star.setRating(shop.getRating());
        view.configureBadges(shop);
        // Temp shops skip the photo load, which matches the hidden photo in temp rows.
        if (!shop.isTemp()) {
            loadPhoto(holder.photo, shop.imageUrl);
        }
    }
    
    public class ViewHolder {
        TextView shopName;
        TextView address;
        TextView distance;
        ImageView photo;
        CustomStarView star;
    }
}
