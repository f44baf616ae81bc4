/*
 * Turns a list of news items into feed rows, picking each row's layout from the item's layout code
 * and showing a native ad in the eighth row instead of news. Binding first fills the views every
 * news holder shares (site, time, like counters and their handlers), then the views of the
 * specific layout, and finally recolors the row through applyTheme according to nightMode. Like
 * and dislike taps change the counters and vote state on the NewsItem, animate the icons and send
 * the new state through RemoteApi, and changeListener hears about successful replies. Share
 * buttons build an ACTION_SEND intent, optionally carrying a captured picture, aimed at a chosen
 * app.
 */
package com.elrinex.ambrowser.home.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.ChannelItem;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.home.group.GroupDetailActivity;
import com.elrinex.ambrowser.home.main.utils.IconTinter;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.utils.DeviceIdUtil;
import com.elrinex.ambrowser.utils.ImageLoader;
import com.elrinex.ambrowser.utils.Logger;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.galdanix.browser.FirestoreData;
import com.galdanix.browser.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each row's kind comes from its item's layout field, matched against the TYPE constants. Position
 * 7, and any item with a code that is not listed, gets the ad holder instead.
 */
public class NewsFeedAdapter
        extends BaseListAdapter<NewsItem, BaseListAdapter.ItemHolder> {
    /**
     * View-type codes compared against NewsItem.layout. The value 4 is not among them:
     * getItemViewType returns it for the ad row, and onCreateViewHolder sends it, like any other
     * unlisted value, to LoadingViewHolder.
     */
    private final int TYPE_PRIMARY = 1;
    private final int TYPE_IMAGE = 2;
    private final int TYPE_TEXT = 3;
    private final int TYPE_HEADER = 5;
    private final int TYPE_TEXT_ALT = 6;

    /**
     * Stored from the constructor argument.
     */
    private int feedType;
    private OnItemClickListener itemClickListener;
    private OnChangeListener changeListener;
    private ArrayList<Integer> hiddenPositions;
    /**
     * Read by every holder's applyTheme at bind time. Change it through setNightMode so that the
     * visible rows get rebound.
     */
    boolean nightMode = false;
    /**
     * Resolved once from night_item_list in the constructor. ItemViewHolder uses it in day mode
     * for site name and counter text, and TextViewHolder uses it as the text background at night.
     */
    private int nightColor;
    /**
     * Number of addItems calls since the last setItems or clearAllItems, both of which reset it to
     * 0. pageIndex goes back to 0 on every list change.
     */
    int pageCount = 0;
    int pageIndex = 0;

    /**
     * Kept for its layout inflater and as the host of the full-screen image viewer used by image
     * rows.
     */
    Activity activity;

    /**
     * The same activity also serves as the base adapter's context, which getContext returns for
     * dialogs, toasts and sharing.
     */
    public NewsFeedAdapter(Activity activity, List<NewsItem> list, int feedType) {
        super(activity, list);
        this.activity = activity;
        nightColor = BrowserUtils.getColor(activity,
                R.color.night_item_list);
        hiddenPositions = new ArrayList<>();
        this.feedType = feedType;
    }

    /**
     * Optional. When it is null, successful vote replies are simply not reported.
     */
    public void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replacing the whole list starts page counting over before the base class stores the new
     * items.
     */
    @Override
    public void setItems(List list) {
        pageCount = 0;
        pageIndex = 0;
        super.setItems(list);
    }

    /**
     * Each appended batch counts as one more page. For example, setItems followed by two addItems
     * calls leaves pageCount at 2 and pageIndex at 0.
     */
    @Override
    public void addItems(List list) {
        pageCount++;
        pageIndex = 0;
        super.addItems(list);
    }

    /**
     * Counters are reset before the base class empties the list, matching setItems.
     */
    @Override
    public void clearAllItems() {
        pageIndex = 0;
        pageCount = 0;
        super.clearAllItems();
    }

    /**
     * Starts an asynchronous native ad load. Only when onAdLoaded fires is the rendered ad view
     * appended to the container inside parentView. On failure the error is only logged and the
     * container stays empty.
     */
    private void showNativeAd(final Context context, final View parentView) {
        Log.e("showNativeAd", "showNativeAd");
        final NativeAd nativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error", "" + adError);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("onAdLoaded", "" + ad);
                // White background and gray text and button colors are fixed here and do not
                // follow nightMode.
                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.WHITE)
                        .setTitleTextColor(Color.GRAY)
                        .setButtonColor(Color.WHITE)
                        .setButtonTextColor(Color.GRAY);
                // Renders the loaded ad with the HEIGHT_300 template. The holder's layout,
                // loading_native_ads, must contain a LinearLayout with id native_ad_container,
                // because each successful load adds one more child to it.
                View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300, viewAttributes);
                LinearLayout nativeAdContainer = (LinearLayout) parentView.findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);


            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("onAdClicked", "onAdClicked: ad clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("onLoggingImpression", "onLoggingImpression: impression called");
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Primary and header rows share NewsViewHolder but use different layouts. TYPE_TEXT and
     * TYPE_TEXT_ALT inflate the same text layout. Any other code, including 4 from the ad slot,
     * falls through to LoadingViewHolder.
     */
    @Override
    public BaseListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PRIMARY) {
            return new NewsViewHolder(getContext(),
                    inflateViewWithLayout(parent, R.layout.feed_news_primary_item));
        } else if (viewType == TYPE_IMAGE) {

            // Image rows get ImageViewHolder, which adds the picture to the text-row views.
            return new ImageViewHolder(getContext(),
                    inflateViewWithLayout(parent, R.layout.feed_news_image_item));
        } else if (viewType == TYPE_HEADER) {
            return new NewsViewHolder(getContext(),
                    inflateViewWithLayout(parent, R.layout.news_header));
        } else if (viewType == TYPE_TEXT_ALT) {
            return new TextViewHolder(getContext(),
                    inflateViewWithLayout(parent, R.layout.feed_news_text_item));
        } else if (viewType== TYPE_TEXT) {
            return new TextViewHolder(getContext(),
                    inflateViewWithLayout(parent, R.layout.feed_news_text_item));
        } else return new LoadingViewHolder(getContext(),
                inflateViewWithLayout(parent, R.layout.loading_native_ads));

    }

    /**
     * Requests its ad in the constructor, so one load happens per created holder rather than per
     * bind. Because binding returns early for this holder, a reused ad row keeps whatever ad was
     * already added.
     */
    private class LoadingViewHolder extends ItemHolder {

        public LoadingViewHolder(Context context, View itemView) {
            super(context, itemView);
            showNativeAd(context, itemView);
        }
    }

    /**
     * Position 7 always maps to 4, the ad row, whatever the item at that index holds. Every other
     * position uses the item's own layout code, so an item at index 7 with layout 1 still shows an
     * ad.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return getItem(position).layout;
        } else if (position == 7)
            // the eighth row is the native ad slot
            return 4;
        else
            return getItem(position).layout;
    }

    @Override
    public void onBindViewHolder(BaseListAdapter.ItemHolder holder, int position) {
        // Fetched before the holder check. For the ad row it goes unused.
        final NewsItem item = getItem(position);
        int viewType = holder.getItemViewType();
        final ItemViewHolder itemHolder;
        // Binding stops here for LoadingViewHolder, so nothing below runs for the ad row and its
        // ad view is left as it was created.
        try {
            itemHolder = (ItemViewHolder) holder;
        } catch (ClassCastException e) {
            // ad holders carry no news views
            e.printStackTrace();
            return;
        }
        itemHolder.siteName.setTextColor(Color.GRAY
        );
        // The SimpleDraweeView fetches the parsed icon URI itself.
        Uri uri = Uri.parse(item.siteIcon);
        itemHolder.siteIcon.setImageURI(uri);

        itemHolder.timeText.setText(item.time);
        // matches("") is true only for an empty string, so the time view is hidden just when the
        // item has no time text.
        if (!item.time.matches("")) {
            itemHolder.timeText.setVisibility(View.VISIBLE);
        } else
            itemHolder.timeText.setVisibility(View.GONE);

        // Counters are shown from the item each time, so a recycled holder picks up the new row's
        // values.
        itemHolder.totalLikeText.setText("" + item.totalLikes);
        itemHolder.totalDislikeText.setText("" + item.totalDislikes);
        // Tints the like and dislike icons from item.likes without animation. The click handlers
        // below use the animated form after changing the state.
        IconTinter.tintIcons(itemHolder.likeButton, itemHolder.dislikeButton,
                item.likes);
        // Finds the first group whose title equals the item's site name, ignoring case, and opens
        // its detail screen. With no match the tap only logs the name.
        itemHolder.siteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ChannelItem> allChannel = AppConfig.groupList().getGroups();
                for (int i = 0; i < allChannel.size(); i++) {
                    if (allChannel.get(i).title.equalsIgnoreCase(item.siteName)) {
                        GroupDetailActivity.start(getContext(), allChannel.get(i));
                        break;
                    }
                }
                Log.e("groupname=", item.siteName);
            }
        });
        // Same lookup as the icon tap, so the site name and the site icon lead to the same group.
        itemHolder.siteName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ChannelItem> allChannel = AppConfig.groupList().getGroups();
                for (int i = 0; i < allChannel.size(); i++) {
                    if (allChannel.get(i).title.equalsIgnoreCase(item.siteName)) {
                        GroupDetailActivity.start(getContext(), allChannel.get(i));
                        break;
                    }
                }
                Log.e("groupname=", item.siteName);
            }
        });
        // item.likes holds the vote: 1 is liked, 2 is disliked, and 0 and -1 are both handled as
        // no vote. Tapping like toggles between 1 and 0 and adjusts the counts in place.
        itemHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newState;
                // For example, likes 2 with 4 likes and 3 dislikes becomes likes 1 with 5 likes
                // and 2 dislikes. Tapping like again gives likes 0 with 4 likes.
                newState = (item.likes == 1)
                        ? 0 : 1;
                if (item.likes == -1
                        || item.likes == 0) {
                    item.totalLikes++;
                } else if (item.likes == 1) {
                    item.totalLikes--;
                } else if (item.likes == 2) {
                    item.totalLikes++;
                    item.totalDislikes--;
                }
                // The clamps keep a count from going below zero when a decrement meets a total
                // that is already 0, for example likes 1 with totalLikes 0.
                if (item.totalLikes < 0)
                    item.totalLikes = 0;
                if (item.totalDislikes < 0)
                    item.totalDislikes = 0;
                // State and counters live on the NewsItem, so the change survives rebinding of
                // this row. The screen is updated before the server call is made.
                item.likes = newState;
                itemHolder.totalLikeText.setText("" + item.totalLikes);
                itemHolder.totalDislikeText.setText("" + item.totalDislikes);
                IconTinter.tintIconsAnimated(itemHolder.likeButton,
                        itemHolder.dislikeButton, newState);
                // Sends the device id, the item id as a string and the new state. Only a
                // successful reply reaches changeListener.onDataChanged; onLikeError does nothing.
                RemoteApi.putLike(DeviceIdUtil.
                        getDeviceId(getContext()), String.valueOf(item.id),
                        newState,
                        new RemoteApi.LikeCallback() {
                            @Override
                            public void onLiked(int newState) {
                                if (changeListener != null) {
                                    changeListener.onDataChanged();
                                }
                            }

                            @Override
                            public void onLikeError() {
                            }
                        });
            }
        });
        // Mirror of like, toggling between 2 and 0. For example, likes 1 with 5 likes and 2
        // dislikes becomes likes 2 with 4 likes and 3 dislikes, and a second tap gives likes 0
        // with 2 dislikes.
        itemHolder.dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newState;

                newState = (item.likes == 2)
                        ? 0 : 2;

                if (item.likes == 0
                        || item.likes == -1) {
                    item.totalDislikes++;
                } else if (item.likes == 1) {
                    item.totalLikes--;
                    item.totalDislikes++;
                } else if (item.likes == 2) {
                    item.totalDislikes--;
                }
                if (item.totalLikes < 0)
                    item.totalLikes = 0;
                if (item.totalDislikes < 0)
                    item.totalDislikes = 0;

                item.likes = newState;

                itemHolder.totalLikeText.setText("" + item.totalLikes);
                itemHolder.totalDislikeText.setText("" + item.totalDislikes);
                IconTinter.tintIconsAnimated(itemHolder.likeButton,
                        itemHolder.dislikeButton, newState);
                RemoteApi.putLike(DeviceIdUtil.
                        getDeviceId(getContext()), String.valueOf(item.id),
                        newState,
                        new RemoteApi.LikeCallback() {
                            @Override
                            public void onLiked(int newState) {
                                if (changeListener != null) {
                                    changeListener.onDataChanged();
                                }
                            }

                            @Override
                            public void onLikeError() {
                            }
                        });
            }
        });

        // Primary rows show a ranked story with title, cleaned body text and thumbnail.
        if (viewType == TYPE_PRIMARY) {
            final NewsViewHolder newsHolder = (NewsViewHolder) holder;
            // Theme is applied before the text is filled in. applyTheme only changes colors, so
            // the order does not affect content.
            newsHolder.applyTheme();

            newsHolder.siteName.setText(item.siteName);
            // The WhatsApp share (code 0) and the generic share (code 3) send the same text, the
            // story URL followed by the app link, with no image attached.
            newsHolder.whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = "News URL: " + item.url + "\n\n" + "http://app.example/share";
                    share(0, null, message);
                }
            });
            newsHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = "News URL: " + item.url + "\n\n" + "http://app.example/share";
                    share(3, null, message);
                }
            });
            newsHolder.titleText.setText(item.title);
            // The rank is position + 1, for example "3. " at position 2. The check below hides it
            // from position 5 on, so only the first five rows show a rank.
            newsHolder.positionText.setText((position + 1) + ". ");
            // News HTML is reduced to plain text by stripHtml before display.
            String toShow = stripHtml(item.news);


            newsHolder.bodyText.setText(toShow);

            // Position 5 is the first row after the top five, and its divider is hidden there.
            if (position == 5) {
                newsHolder.divider.setVisibility(View.GONE);

            } else {
                newsHolder.divider.setVisibility(View.VISIBLE);

            }

            if (position < 5) {
                newsHolder.positionText.setVisibility(View.VISIBLE);

            } else {
                newsHolder.positionText.setVisibility(View.GONE);

            }

            // The thumbnail loads from the parsed srcImage URI.
            Uri imageUri = Uri.parse(item.srcImage);
            newsHolder.thumbnail.setImageURI(imageUri);

        } else if (viewType == TYPE_HEADER) {
            final NewsViewHolder newsHolder = (NewsViewHolder) holder;
            newsHolder.applyTheme();
            newsHolder.siteName.setText(item.siteName);
            newsHolder.titleText.setText(item.title);

            if (position == 0) {
                newsHolder.positionText.setVisibility(View.VISIBLE);
                newsHolder.headerLayout.setVisibility(View.VISIBLE);
                newsHolder.top5Text.setText("Top 5 news right now");
            } else {
                newsHolder.headerLayout.setVisibility(View.GONE);
                newsHolder.positionText.setVisibility(View.GONE);
            }
            // This check runs after the position-0 check. At position 5, headerLayout is already
            // hidden by the branch above, while dividerBig is shown and top5Text gets the second
            // title.
            if (position == 5) {
                newsHolder.dividerBig.setVisibility(View.VISIBLE);
                newsHolder.top5Text.setText("News just in");
            } else
                newsHolder.dividerBig.setVisibility(View.GONE);
            // The stored country sets both labels. "englishUs" shows USA and hides the language
            // picker; any other value shows India with the picker.
            if (BrowserApp.getInstance().settings.getCountry().equals("englishUs")) {
                newsHolder.countryText.setText("USA");
                newsHolder.languageLayout.setVisibility(View.GONE);
            } else {
                newsHolder.countryText.setText("India");
                newsHolder.languageLayout.setVisibility(View.VISIBLE);

            }
            // The label follows AppConfig.isHindi(): English when it is false, Hindi when it is
            // true.
            if (!AppConfig.isHindi()) {
                newsHolder.langText.setText("English");
            } else
                newsHolder.langText.setText("Hindi");

            // Choice 0 stores "india" and choice 1 stores "englishUs", and the preselected entry
            // is read the same way. The dialog closes after one tap. This handler does not rebind
            // the row itself.
            newsHolder.countryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Choose your country");
                    String array[] = {"India", "Other"};
                    int checked = BrowserApp.getInstance().settings.getCountry().equals("englishUs") ? 1 : 0;

                    builder.setSingleChoiceItems(array, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                BrowserApp.getInstance().settings.setCountry("india");
                            } else
                                BrowserApp.getInstance().settings.setCountry("englishUs");
                            FirestoreData.UserDataStore.checkUserData();
                            Toast.makeText(getContext(), "Country changed successfully", Toast.LENGTH_SHORT).show();
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();


                }
            });

            // Choice 0 turns Hindi off and choice 1 turns it on. The checked entry mirrors
            // AppConfig.isHindi().
            newsHolder.languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Select your news language");
                    String array[] = {"English", "Hindi"};
                    int checked = AppConfig.isHindi() ? 1 : 0;

                    builder.setSingleChoiceItems(array, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                AppConfig.setHindi(false);
                            } else
                                AppConfig.setHindi(true);
                            FirestoreData.UserDataStore.checkUserData();
                            Toast.makeText(getContext(), "Laungauge changed successfully", Toast.LENGTH_SHORT).show();
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();


                }
            });


            Uri imageUri = Uri.parse(item.srcImage);
            newsHolder.thumbnail.setImageURI(imageUri);

        } else if (viewType == TYPE_IMAGE) {
            Log.e("type", "image");
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;
            viewHolder.applyTheme();
            // The site name is wrapped in bold markup and parsed, so any markup inside it is
            // parsed too.
            viewHolder.siteName.setText(Html.fromHtml("<b>" + item.siteName + "</b>"));

            CharSequence text = "";
            // With no news text the text view is hidden and text stays empty, so the shared text
            // is then just the app link.
            if (TextUtils.isEmpty(item.news)) {
                viewHolder.textString.setVisibility(View.GONE);

            } else {
                text = Html.fromHtml(item.news);
                viewHolder.textString.setVisibility(View.VISIBLE);
                viewHolder.textString.setText(text);


            }
            // Tapping the picture wires share and vote handlers on a new feed_news_like view, then
            // opens a full-screen viewer on the item's image.
            viewHolder.imageSrc.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onClick(View view) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View view1 = inflater.inflate(R.layout.feed_news_like, null);


                    ((ImageView) view1.findViewById(R.id.imageWhatsApp)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shares from here attach the row's picture with only the app link as
                            // text.
                            share(0, viewHolder.imageSrc, "\n\n" + "http://app.example/share");
                        }
                    });
                    ((ImageView) view1.findViewById(R.id.imageShare)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            share(3, viewHolder.imageSrc, "\n\n" + "http://app.example/share");

                        }
                    });
                    final ImageView likeImage = (ImageView) view1.findViewById(R.id.imageLike);
                    final ImageView dislikeImage = (ImageView) view1.findViewById(R.id.imageDislike);


                    // Same toggle as the row's like button. It changes the item's vote and counts
                    // and tints only this view's icons; no counter text is updated here.
                    likeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int newState;
                            newState = (item.likes == 1)
                                    ? 0 : 1;
                            if (item.likes == 0) {
                                item.totalLikes++;
                            } else if (item.likes == 1) {
                                item.totalLikes--;
                            } else if (item.likes == 2) {
                                item.totalLikes++;
                                item.totalDislikes--;
                            }
                            if (item.totalLikes < 0)
                                item.totalLikes = 0;
                            if (item.totalDislikes < 0)
                                item.totalDislikes = 0;
                            item.likes = newState;
                            IconTinter.tintIconsAnimated(likeImage,
                                    dislikeImage, newState);
                            RemoteApi.putLike(DeviceIdUtil.
                                    getDeviceId(getContext()), String.valueOf(item.id),
                                    newState,
                                    new RemoteApi.LikeCallback() {
                                        @Override
                                        public void onLiked(int newState) {
                                            if (changeListener != null) {
                                                changeListener.onDataChanged();
                                            }
                                        }

                                        @Override
                                        public void onLikeError() {
                                        }
                                    });
                        }
                    });
                    // Same toggle as the row's dislike button, again tinting only this view's
                    // icons.
                    dislikeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int newState;

                            newState = (item.likes == 2)
                                    ? 0 : 2;

                            if (item.likes == 0) {
                                item.totalDislikes++;
                            } else if (item.likes == 1) {
                                item.totalLikes--;
                                item.totalDislikes++;
                            } else if (item.likes == 2) {
                                item.totalDislikes--;
                            }
                            if (item.totalLikes < 0)
                                item.totalLikes = 0;
                            if (item.totalDislikes < 0)
                                item.totalDislikes = 0;

                            item.likes = newState;

                            IconTinter.tintIconsAnimated(likeImage,
                                    dislikeImage, newState);
                            RemoteApi.putLike(DeviceIdUtil.
                                    getDeviceId(getContext()), String.valueOf(item.id),
                                    newState,
                                    new RemoteApi.LikeCallback() {
                                        @Override
                                        public void onLiked(int newState) {
                                            if (changeListener != null) {
                                                changeListener.onDataChanged();
                                            }
                                        }

                                        @Override
                                        public void onLikeError() {
                                        }
                                    });
                        }
                    });


                    // Collections.singletonList gives the viewer exactly one image, so
                    // setStartPosition(0) is its only page.
                    new com.stfalcon.frescoimageviewer.ImageViewer.Builder<>(activity, Collections.singletonList(item.srcImage)).setStartPosition(0).show();
                }
            });
            // Concatenation turns the Spanned text into plain characters, dropping its styling.
            // For empty news the shared text is two newlines followed by the link.
            final CharSequence shareText = text + "\n\n";
            viewHolder.whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing imageSrc makes share capture the picture as currently drawn, so the
                    // view must have a non-zero size when it is tapped.
                    share(0, viewHolder.imageSrc, shareText + "http://app.example/share");
                }
            });
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(3, viewHolder.imageSrc, shareText + "http://app.example/share");
                }
            });


            // Loads srcImage into imageSrc, showing ic_empty until the image arrives.
            ImageLoader.loadImageWithPlaceholder(viewHolder.imageSrc, item.srcImage, R.drawable.ic_empty);
            // The top separator is dropped only for the first row.
            if (position == 0) {
                viewHolder.line2.setVisibility(View.GONE);
            } else
                viewHolder.line2.setVisibility(View.VISIBLE);


        } else if (viewType == TYPE_TEXT || viewType == TYPE_TEXT_ALT) {
            // Text rows, with code 3 or 6, bind alike: HTML text in an expandable view and
            // text-only shares.
            final TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.applyTheme();
            viewHolder.siteName.setText(Html.fromHtml("<b>" + item.siteName + "</b>"));

            CharSequence text = "";
            if (TextUtils.isEmpty(item.news)) {
                viewHolder.textString.setVisibility(View.GONE);

            } else {
                // Html.fromHtml keeps bold and links as spans in the expandable view.
                text = Html.fromHtml(item.news);
                viewHolder.textString.setVisibility(View.VISIBLE);
                viewHolder.textString.setText(text);


            }
            final CharSequence shareText = text + "\n\n";
            viewHolder.whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(0, null, shareText + "http://app.example/share");
                }
            });
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(3, null, shareText + "http://app.example/share");
                }
            });

            // Same first-row rule as image rows.
            if (position == 0) {
                viewHolder.line.setVisibility(View.GONE);
            } else
                viewHolder.line.setVisibility(View.VISIBLE);

        } else {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
        }

    }

    /**
     * The HTML is parsed twice. The first pass turns escaped markup such as
     * "&lt;b&gt;Hi&lt;/b&gt;" into "<b>Hi</b>", and the second strips those tags, leaving "Hi".
     */
    private String stripHtml(String html) {
        String result = Html.fromHtml(Html.fromHtml(html).toString()).toString();
        // Collapses runs of line breaks left by block tags, so "a", three newlines and "b" becomes
        // "a", one newline and "b".
        return result.replaceAll("[\n]+", "\n");
    }

    /**
     * Flips the theme for every row. notifyDataSetChanged rebinds the visible rows, and each bind
     * calls applyTheme, which reads nightMode.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    /**
     * Views common to every news layout, plus the row click. When a layout lacks one of these ids,
     * findViewById leaves that field null.
     */
    class ItemViewHolder extends ItemHolder {

        protected TextView totalLikeText;
        protected TextView totalDislikeText;
        protected ImageView whatsAppButton;
        protected ImageView shareButton;

        protected SimpleDraweeView siteIcon;
        protected ImageView likeButton;
        protected ImageView dislikeButton;
        protected TextView siteName;
        protected LinearLayout sharingLayout;

        protected TextView timeText;
        protected View rootView;
        protected ImageView googleButton;
        protected ImageView facebookButton;
        private View topLine;
        private View bottomLine;

        ItemViewHolder(Context context, View itemView) {
            super(context, itemView);
            rootView = itemView.findViewById(R.id.rootView);
            siteIcon = (SimpleDraweeView) itemView.findViewById(R.id.imageSiteIcon);
            siteName = (TextView) itemView.findViewById(R.id.textSiteName);
            whatsAppButton = (ImageView) itemView.findViewById(R.id.imageWhatsApp);
            shareButton = (ImageView) itemView.findViewById(R.id.imageShare);

            likeButton = (ImageView) itemView.findViewById(R.id.imageLike);
            dislikeButton = (ImageView) itemView.findViewById(R.id.imageDislike);
            googleButton = (ImageView) itemView.findViewById(R.id.imageGoogle);
            facebookButton = (ImageView) itemView.findViewById(R.id.imageFacebook);
            sharingLayout = (LinearLayout) itemView.findViewById(R.id.layoutLikeSharing);

            totalLikeText = (TextView) itemView.findViewById(R.id.totalLike);
            totalDislikeText = (TextView) itemView.findViewById(R.id.totalDisLike);
            timeText = (TextView) itemView.findViewById(R.id.textTime);

            topLine = itemView.findViewById(R.id.viewLine);
            bottomLine = itemView.findViewById(R.id.viewLine2);

            // getLayoutPosition gives the row's current index, which the listener receives. With
            // no listener set, the tap is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getLayoutPosition();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });

        }


        /**
         * Colors only the shared views. Subclasses call this first and then set their own colors,
         * so their later setTextColor calls, such as on siteName in TextViewHolder, take effect.
         */
        public void applyTheme() {
            if (nightMode) {
                siteName.setTextColor(Color.LTGRAY
                );
                // Separator lines are null-checked because they are looked up by id and a layout
                // may not contain them.
                if (topLine != null) {
                    topLine.setBackgroundColor(Color.BLACK);
                }

                if (bottomLine != null) {
                    bottomLine.setBackgroundColor(Color.BLACK);
                }
                totalLikeText.setTextColor(Color.LTGRAY
                );
                totalDislikeText.setTextColor(Color.LTGRAY
                );
            } else {


                // Day mode uses nightColor for the site name and counters, and the night_view
                // color for separators.
                siteName.setTextColor(nightColor);

                if (topLine != null) {
                    topLine.setBackgroundColor(BrowserUtils.getColor(context,
                            R.color.night_view));
                }

                if (bottomLine != null) {
                    bottomLine.setBackgroundColor(BrowserUtils.getColor(context,
                            R.color.night_view));
                }
                totalLikeText.setTextColor(nightColor);
                totalDislikeText.setTextColor(nightColor);
            }
        }
    }

    /**
     * Holder for both the primary and the header layouts. Fields that the inflated layout lacks,
     * such as a picker missing from one of them, are null, and only the branch for that type
     * touches them.
     */
    class NewsViewHolder extends ItemViewHolder {

        protected ImageView imageView;

        protected TextView bodyText;
        protected TextView titleText;
        protected TextView top5Text;
        protected TextView positionText;
        protected View line;
        protected View secondLine;
        protected LinearLayout countryLayout;
        protected LinearLayout languageLayout;
        protected TextView langText;
        protected TextView countryText;

        protected SimpleDraweeView thumbnail;
        protected TextView divider;
        protected TextView dividerBig;
        protected LinearLayout headerLayout;


        NewsViewHolder(Context context, View itemView) {
            super(context, itemView);
            countryLayout = (LinearLayout) itemView.findViewById(R.id.select_your_country);
            languageLayout = (LinearLayout) itemView.findViewById(R.id.select_your_lang);

            bodyText = (TextView) itemView.findViewById(R.id.textBody);
            top5Text = (TextView) itemView.findViewById(R.id.top5);
            divider = (TextView) itemView.findViewById(R.id.divider);
            dividerBig = (TextView) itemView.findViewById(R.id.dividerBig);
            langText = (TextView) itemView.findViewById(R.id.lang);
            countryText = (TextView) itemView.findViewById(R.id.country);


            positionText = (TextView) itemView.findViewById(R.id.position);
            titleText = (TextView) itemView.findViewById(R.id.textTitle);
            imageView = (ImageView) itemView.findViewById(R.id.imageSrc);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.imageSrc1);
            line = itemView.findViewById(R.id.viewLine);
            secondLine = itemView.findViewById(R.id.viewLine2);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.header);

        }


        /**
         * Title and body switch between white and light gray at night, and black and dark gray by
         * day.
         */
        @Override
        public void applyTheme() {
            super.applyTheme();
            if (nightMode) {
                titleText.setTextColor(Color.WHITE);
                bodyText.setTextColor(Color.LTGRAY
                );
            } else {
                titleText.setTextColor(Color.BLACK);
                bodyText.setTextColor(Color.DKGRAY
                );
            }
        }
    }

    /**
     * Holder for text rows and, through ImageViewHolder, image rows. textString is an
     * ExpandableTextView whose inner expandable_text view is recolored directly.
     */
    class TextViewHolder extends ItemViewHolder {
        protected ExpandableTextView textString;
        protected View line;
        protected View secondLine;

        TextViewHolder(Context context, View itemView) {
            super(context, itemView);
            textString = (ExpandableTextView) itemView.findViewById(R.id.textString);
            line = itemView.findViewById(R.id.viewLine);
            secondLine = itemView.findViewById(R.id.viewLine2);
        }

        /**
         * Runs after the base theme, so siteName ends up LTGRAY at night and BLACK by day,
         * replacing the base colors.
         */
        @Override
        public void applyTheme() {
            super.applyTheme();
            if (nightMode) {
                textString.setBackgroundColor(nightColor);
                ((TextView) textString.findViewById(R.id.expandable_text)).setTextColor(Color.LTGRAY);
                siteName.setTextColor(Color.LTGRAY);
            } else {
                textString.setBackgroundColor(Color.WHITE);
                ((TextView) textString.findViewById(R.id.expandable_text)).setTextColor(Color.DKGRAY);
                siteName.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Adds the picture to the text row. line2 and secondLine2 look up the same ids as line and
     * secondLine.
     */
    class ImageViewHolder extends TextViewHolder {
        protected ImageView imageSrc;
        protected View line2;
        protected View secondLine2;

        ImageViewHolder(Context context, View itemView) {
            super(context, itemView);
            imageSrc = (ImageView) itemView.findViewById(R.id.imageSrc);
            line2 = itemView.findViewById(R.id.viewLine);
            secondLine2 = itemView.findViewById(R.id.viewLine2);
        }

        @Override
        public void applyTheme() {
            super.applyTheme();
        }
    }

    /**
     * Receives the tapped row's layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Fired after the server accepts a like or dislike change.
     */
    public interface OnChangeListener {
        void onDataChanged();
    }

    /**
     * sharePosition picks the target: 0 is WhatsApp by package, 1 the last Gmail-like activity
     * found, 2 the last activity whose name contains com.facebook.katana, and any other value (the
     * feed uses 3) leaves the system to resolve the intent. A non-null image is captured and sent
     * as a JPEG stream along with the text.
     */
    public void share(int sharePosition, ImageView imageViewToShare, String textToShare) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (imageViewToShare != null) {
            shareIntent.setType("image/jpeg");
            // The view is redrawn into a bitmap and saved to the shared image store. The returned
            // content path becomes EXTRA_STREAM.
            Bitmap icon = captureView(imageViewToShare);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), icon, "null", null);
            // If insertImage returns null, parsing fails inside this try and the intent goes out
            // with text only, still typed as image/jpeg.
            try {
                Logger.info("Path...", "startShare: " + path);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            shareIntent.setType("text/plain");
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        // Queried before any package is set, so the list holds every activity able to take this
        // send intent. Only targets 1 and 2 search it.
        List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        if (sharePosition == 0) { // to share on whatsapp
            shareIntent.setPackage("com.whatsapp");
        } else if (sharePosition == 1) {
            ResolveInfo info = null;
            for (ResolveInfo resolveInfo : activities) {
                // A package ending in ".gm" or an activity name containing "gmail" counts as a
                // match. Later matches replace earlier ones.
                if (resolveInfo.activityInfo.packageName.endsWith(".gm") ||
                        resolveInfo.activityInfo.name.toLowerCase().contains("gmail"))
                    info = resolveInfo;
            }
            // With no match the intent stays untargeted and the system resolves it.
            if (info != null)
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        } else if (sharePosition == 2) {
            ResolveInfo info = null;
            for (ResolveInfo resolveInfo : activities) {
                if (resolveInfo.activityInfo.name.toLowerCase().contains("com.facebook.katana"))
                    info = resolveInfo;
            }
            if (info != null)
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }

        // startActivity throws when nothing can handle the intent, for example target 0 without
        // WhatsApp installed, and the user then gets a toast.
        try {
            getContext().startActivity(shareIntent);
        } catch (Exception e) {
            if (sharePosition == 0)
                Toast.makeText(getContext(), "Please install whatsapp", Toast.LENGTH_LONG).show();
            if (sharePosition == 1)
                Toast.makeText(getContext(), "Please install gmail app", Toast.LENGTH_LONG).show();


            else Toast.makeText(getContext(), "Could not find share intent", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Draws the view's current content, at its laid-out size, into a new ARGB_8888 bitmap. A view
     * with zero width or height makes createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
