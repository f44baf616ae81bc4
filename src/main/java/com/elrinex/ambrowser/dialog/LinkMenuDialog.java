/*
 * Shows a menu of actions for a link: open the URL in a new tab or a new incognito tab by posting
 * events on the bus, copy it, and, in the variant that takes a user agent, download it after a
 * confirmation. The menu is kept in the dialog field, which every item click dismisses before it
 * acts. The confirmation is static and tracked in currentDialog, so each new request first
 * dismisses any confirmation still open. Its Download button saves data image URLs directly and
 * hands other URLs to BrowserUtils.requestDownload under the generated name.
 */
package com.elrinex.ambrowser.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.browser.events.BrowserEvents;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.files.DownloadUtils;
import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.suggest.SearchAdapter;
import com.elrinex.ambrowser.utils.DensityUtil;
import com.galdanix.browser.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

import javax.inject.Inject;

public class LinkMenuDialog {
	/**
	 * Holds the menu built most recently by this instance; the click listeners read it at click
	 * time, so they dismiss whichever menu was shown last.
	 */
	private MaterialDialog dialog;


	@Inject
	HistoryStore historyStore;
	/**
	 * Supplies the download folder and is passed on to the download request.
	 */
	@Inject
	AppPreferences downloadPathProvider;
	@Inject
	com.squareup.otto.Bus bus;
	/**
	 * Static so that the static showDownloadConfirm can reach a confirmation shown earlier; it is
	 * set when a confirmation shows and cleared by either of its buttons.
	 */
	static com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog currentDialog;
	@Inject
	public LinkMenuDialog() {
		// The instance injects its own fields through the app component, so a plain new
		// LinkMenuDialog() is usable.
		BrowserApp.getAppComponent().inject(this);
	}
	/**
	 * Click positions 0 to 3 match the order of the four labels, so the labels and the switch must
	 * change together.
	 */
	public void showLinkMenu(final BaseActivity activity, final String url, final String userAgent) {
		SearchAdapter adapter = new SearchAdapter(activity,
				Arrays.asList("Open in new tab", "Open in new incognito tab", "Copy link","Download"),
				R.layout.history_dialog_list_item);
		adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				dialog.dismiss();
				switch (position) {
					case 0:
						bus.post(new BrowserEvents.OpenUrlEvent(url));
						break;
					case 1:
						bus.post(new BrowserEvents.OpenUrlEvent(url, BrowserEvents.OpenUrlEvent.OpenMode.INCOGNITO));
						break;
					case 2:
						BrowserApp.copyToClipboard(activity, url);
						break;
					case 3:
						// Only the URL is known here, so the name is guessed with no
						// Content-Disposition or MIME type.
						String guessedName=DownloadUtils.guessFileName(url,null,null);
						showDownloadConfirm(activity,url,guessedName,downloadPathProvider,userAgent);
						break;
					default:
						break;
				}
			}
		});

		dialog = new MaterialDialog.Builder(activity)
				.backgroundColorRes(Events.NightMode.isNightMode() ? R.color.material_grey_600 : R.color.white)
				.adapter(adapter, null).build();
		// Both menus use a 16 dp inset for the divider on each side.
		dialog.getRecyclerView().addItemDecoration(createDivider(activity,16));
		dialog.show();
	}
	/**
	 * Callers pass a guessed name, which is normalised once and then used both for display and for
	 * saving.
	 */
	public static void showDownloadConfirm(final BaseActivity activity, final String url,String defaultName, final AppPreferences downloadPathProvider, final String userAgent) {
		final String finalName=BrowserUtils.generateFileName(defaultName);

		try {
			// An exception from dismissing an earlier confirmation is printed and ignored, so the
			// new one still opens; the field is overwritten below.
			if(currentDialog!=null)
				currentDialog.dismiss();
		}catch(Exception e) {
			e.printStackTrace();
		}
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.download_confirm_dialog, null);

		TextView textName = (TextView) layout.findViewById(R.id.textName);
		TextView textFolder = (TextView) layout.findViewById(R.id.textFolder);
		LinearLayout buttonDownload = (LinearLayout) layout.findViewById(R.id.buttonDownload);
		LinearLayout buttonCancel = (LinearLayout) layout.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing the static field means a later call has nothing to dismiss.
				currentDialog.dismiss();
				currentDialog=null;
			}
		});
		buttonDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				currentDialog.dismiss();
				currentDialog=null;

				// Data image URLs carry their bytes inside the URL, so they are written with
				// saveDataUrl instead of going through the downloader; both branches show the ad
				// block dialog.
				if (DownloadUtils.isDataImageUrl(url) ) {
					DownloadUtils.saveDataUrl(url,finalName);
					((BrowserActivity) activity).showAdBlockDialog();
				} else {
					((BrowserActivity) activity).showAdBlockDialog();
					// The request is made with an "attachment" disposition and the confirmed name.
					BrowserUtils.requestDownload(activity, downloadPathProvider, url ,userAgent,"attachment",finalName);
				}


			}
		});

		// Decoding is for display only; finalName stays undecoded for saving. A '+' stays a '+'.
		// If UTF-8 is reported unsupported or an escape is malformed, the raw name is shown.
		String name=finalName;
		try {
			// For example, "my%20file+1.pdf" is shown as "my file+1.pdf".
			name=URLDecoder.decode(name.replace("+", "%2B"),"UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		textName.setText(name);
		// Shows the folder stored in the preference at the moment the dialog opens.
		textFolder.setText(downloadPathProvider.getDownloadLocation());

		// This is assigned after the listeners are attached; they read currentDialog only when
		// clicked, so they dismiss this dialog.
		currentDialog = new com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog.Builder(activity)
				.setCustomView(layout, 0, 0, 0, 0)
				.show();
	}
	/**
	 * A three-item variant with no download entry, for callers that hold a plain Activity.
	 */
	public void showLinkMenu(final Activity activity, final String url) {
		SearchAdapter adapter = new SearchAdapter(activity,
				Arrays.asList("Open in new tab", "Open in new incognito tab", "Copy link"),
				R.layout.history_dialog_list_item);
		adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				dialog.dismiss();
				switch (position) {
					case 0:
						bus.post(new BrowserEvents.OpenUrlEvent(url));
						break;
					case 1:
						bus.post(new BrowserEvents.OpenUrlEvent(url, BrowserEvents.OpenUrlEvent.OpenMode.INCOGNITO));
						break;
					case 2:
						BrowserApp.copyToClipboard(activity, url);
						break;
					default:
						break;
				}
			}
		});

		dialog = new MaterialDialog.Builder(activity)
				.backgroundColorRes(Events.NightMode.isNightMode() ? R.color.material_grey_600 : R.color.white)
				.adapter(adapter, null).build();
		dialog.getRecyclerView().addItemDecoration(createDivider(activity,16));
		dialog.show();
	}
	/**
	 * Builds a 1-pixel divider in divider_primary, with offset converted from dp to pixels as both
	 * its left and right margins.
	 */
	public com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration createDivider(Activity context,final int offset) {

		return new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context)
				.colorResId(R.color.divider_primary)
				.size(1)
				.margin(DensityUtil.dpToPx(offset), DensityUtil.dpToPx(offset))
				.build();
	}
}
