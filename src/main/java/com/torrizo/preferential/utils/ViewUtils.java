package com.torrizo.preferential.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.torrizo.preferential.R;
import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.widget.PromDialogContentView;

public class ViewUtils {

    public static final boolean DEBUG_VERBOSE = true;
    
    /**
     * Set up shop name with brand and branch name in two different text sizes
     * for shop name text view.
     * 
     * @param shopView
     * @param shop
     */
    public static void setupShopName(TextView shopView, Shop shop) {
        setupShopName(shopView, shop, R.style.CustomText, R.style.CustomTextSmall_White);
    }

    /**
     * Set up shop name with brand and branch name in two different text sizes
     * for shop name text view.
     * 
     * @param shopView
     * @param shop
     */
    public static void setupShopNameSmall(TextView shopView, Shop shop) {
        setupShopName(shopView, shop, R.style.CustomTextSmall_White, R.style.CustomTextExSmall_White);
    }

    /**
     * Set up shop name with brand and branch name in two different text sizes
     * for shop name text view.
     * 
     * @param shopView
     * @param shop
     */
    public static void setupShopNameOrange(TextView shopView, Shop shop) {
        setupShopName(shopView, shop, R.style.CustomText_Orange, R.style.CustomTextExSmall_Orange);
    }
    
    /**
     * <p>
     * Set up shop name with brand and branch name in two different styles for title text view.
     * </p>
     * 
     * @param shopView
     * @param shop
     */
    private static void setupShopName(TextView shopView, Shop shop, int styleMain, int styleSub) {
        String main = shop.getMainName();
        String subName = shop.getSubName();
        // Without a sub name only main is styled. Otherwise the sub is wrapped in parentheses, so
        // "Cafe" and "East" show as "Cafe(East)".
        if (TextUtils.isEmpty(subName)) {
            setupTextViewWithStyleSpan(shopView, main, styleMain);
        } else {
            String sub = "(" + subName + ")";
            setupTextViewWithStyleSpan(shopView, main, styleMain, sub, styleSub);
        }
    }

    /**
     * Set up price text view.
     * 
     * @param view
     * @param price
     */
    public static void setupPrice(TextView view, String price) {
        // The price is followed by the yuan string in a smaller style. For "25", the large style
        // covers 0 to 2.
        setupTextViewWithStyleSpan(view, price, R.style.CustomTextLarge_White,
                view.getContext().getResources().getString(R.string.yuan), 
                R.style.CustomTextSmall_White);
    }

    /**
     * <p>
     * Set up text view with one style span.
     * </p>
     * 
     * @param view
     * @param main
     * @param styleMain
     */
    public static void setupTextViewWithStyleSpan(TextView view, String main, int styleMain) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(main);
        TextAppearanceSpan mainSpan = new TextAppearanceSpan(view.getContext(), styleMain);
        // main must be non-null. An empty main gives a zero-length span.
        ssb.setSpan(mainSpan, 0, main.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(ssb);
    }
    
    /**
     * <p>
     * Set up text view with two styles, one for the main text and one for the sub text.
     * </p>
     * 
     * @param view
     * @param main
     * @param styleMain
     * @param sub
     * @param styleSub
     */
    public static void setupTextViewWithStyleSpan(TextView view, String main, int styleMain, String sub, int styleSub) {
        SpannableStringBuilder temp;
        // A null or empty sub leaves only main in the text, so no "null" suffix appears and the
        // sub style is not applied.
        if (TextUtils.isEmpty(sub)) {
            temp = new SpannableStringBuilder(main);
        } else {
            temp = new SpannableStringBuilder(main
                    + sub);
        }
        TextAppearanceSpan mainSpan = new TextAppearanceSpan(view.getContext(), styleMain);
        temp.setSpan(mainSpan, 0, main.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (!TextUtils.isEmpty(sub)) {
            TextAppearanceSpan subSpan = new TextAppearanceSpan(view.getContext(), styleSub);
            // The sub span starts right after main. With main "Cafe" and sub "(East)" it covers 4
            // to 10.
            temp.setSpan(subSpan, main.length(), main.length() + sub.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        view.setText(temp);
    }
    
    /**
     * Set up shop name with brand and branch name in two different text views.
     * 
     * @param mainView
     * @param subView
     * @param shop
     */
    public static void setupShopNameSeparately(TextView mainView, TextView subView, Shop shop) {
        mainView.setText(shop.getMainName());
        if (shop.hasSubName()) {
            subView.setVisibility(View.VISIBLE);
            subView.setText("(" + shop.getSubName() + ")");
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            subView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Setup discount tips.
     * 
     * @param tv
     * @param discount
     */
    public static void setupDiscount(TextView tv, String discount) {
        Context context = tv.getContext();
        // The color span covers the first discount.length() characters of the formatted text. This
        // lines up with the value only when R.string.discount starts with it.
        String text = context.getResources().getString(R.string.discount, discount);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                R.color.bg_orange)), 0, discount.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(ssb);
    }

    /**
     * Setup tag text views, hiding those without data.
     * 
     * @param tags
     * @param datas
     */
    public static void setupTags(TextView[] tags, String[] datas) {
        // Every tag is hidden first, so views beyond the data stay GONE, and data beyond the views
        // is dropped. With 3 views and 2 strings, the third stays hidden.
        for (TextView tv : tags) {
            tv.setVisibility(View.GONE);
        }
        for (int i = 0; i < datas.length && i < tags.length; i++) {
            tags[i].setVisibility(View.VISIBLE);
            tags[i].setText(datas[i]);
        }
    }

    /**
     * Setup card discount.
     * 
     * @param tv
     * @param discount
     */
    public static void setupCardDiscount(TextView tv, String discount) {
        Context context = tv.getContext();
        String text = context.getResources().getString(R.string.discount, discount);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        TextAppearanceSpan span = new TextAppearanceSpan(tv.getContext(),
                R.style.CustomTextLarge_White);
        // Same rule as setupDiscount: the large style covers the first discount.length()
        // characters of the formatted string.
        ssb.setSpan(span, 0, discount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(ssb);
    }

    /**
     * Setup cross line text view.
     * 
     * @param view
     * @param text
     */
    public static void setupCrossLineText(TextView view, String text) {
        SpannableString ssb = new SpannableString(text);
        // The strike covers the whole text. An empty text gives a zero-length span.
        ssb.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ssb);
    }
    
    /**
     * Build a dash line view.
     * 
     * @param context
     * @return
     */
    public static View getDashLine(Context context) {
        ImageView line = new ImageView(context);
        // The height of 2 is in pixels, not dp.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        line.setLayoutParams(lp);
        line.setImageResource(R.drawable.dash_line);
        line.setBackgroundColor(0xFF66CCFF);
        return line;
    }

    /**
     * Get an empty list header of the given height.
     * 
     * @param context
     * @param height
     * @return
     */
    public static View getListHeader(Context context, int height) {
        View header = new View(context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);
        header.setLayoutParams(lp);
        return header;
    }
    
    public static void showPromDialog(Context c, Promotion extra, ImageManager imageManager) {
        Resources res = c.getResources();
        // getDimension returns pixels as a float, and the cast truncates, so 300.7 becomes 300.
        int width = (int)res.getDimension(R.dimen.prom_dialog_width);
        int height = (int)res.getDimension(R.dimen.prom_dialog_height);
        
        PromDialogContentView content = (PromDialogContentView)LayoutInflater.from(c)
                .inflate(R.layout.prom_dialog_content, null);
        content.setupProm(extra, imageManager);
        // The dialog is shown first because AlertDialog installs its own layout while showing. The
        // content and window size are set afterwards so they replace it rather than being
        // overwritten.
        AlertDialog dialog =  (new AlertDialog.Builder(c))
                .show();
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(width, height);
        // The transparent background means only the content view's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(res.getDrawable(R.drawable.transparent));
    }
    
    public static int getScreenWidth(Activity act) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reports the pixel width of the default display, read through the activity's window
        // manager.
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }
}
