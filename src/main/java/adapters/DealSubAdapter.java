/*
 * Binds a list of deal records to list rows, each shown collapsed until its "more" area is tapped
 * and then expanded with image, description, code, distance, expiry and address. getView fills a
 * ViewHolder cached on each recycled row, loads images through the ImageLoader set up in the
 * constructor, and turns expiry dates into HTML through formatDate, which adds an ordinal suffix
 * to the day. Tapping the "more" area logs a Flurry event, sets the deal's show flag and refreshes
 * the list. Tapping share logs an event and builds a plain-text summary. If the deal has no image
 * the text is shared at once; otherwise ImageShareTask downloads the image on a background thread
 * before opening the share chooser.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dalritia.version1315030.R;
import com.dalritia.version1315030.TabHome;

import global.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.DatumSubDeal;

import progressbarcircle.CustomLoaderDialog;

public class DealSubAdapter extends BaseAdapter {
	private Context context;
	private List<DatumSubDeal> data;
	/**
	 * Universal Image Loader hands out one shared instance, so the init call in the constructor
	 * configures the loader used by this adapter.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Both fields are overwritten on every getView call, so the click listeners read their deal
	 * again from data by position instead of using this field.
	 */
	private DatumSubDeal datumSubDeal;
	private ViewHolder viewHolder;
	DisplayImageOptions options;
	/**
	 * Parses expiry strings in year-month-day form. formatDate then renders the parsed date for
	 * display.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * A single "d" prints the day of month without padding, for example "7" rather than "07",
	 * which Integer.parseInt reads directly.
	 */
	private static final String DATE_DAY_NUMBER = "d";
	/**
	 * The quoted part is literal HTML, so the suffix shows as small superscript text once
	 * Html.fromHtml renders it.
	 */
	private static final String DATE_FORMAT_ST = "MMM d'<sup><small>st</small></sup>' yyyy";
	private static final String DATE_FORMAT_ND = "MMM d'<sup><small>nd</small></sup>' yyyy";
	private static final String DATE_FORMAT_RD = "MMM d'<sup><small>rd</small></sup>' yyyy";
	private static final String DATE_FORMAT_TH = "MMM d'<sup><small>th</small></sup>' yyyy";
	
    /**
     * Used only inside the analytics labels built in the click listeners.
     */
    private String subCatName = "";

	/**
	 * Each construction sets up the image loader: a 2 MB memory cache, three loader threads below
	 * normal priority, FIFO ordering, and one cached size per image. It also builds the display
	 * options: a transparent placeholder while loading, memory and disk caching, and RGB_565
	 * bitmaps, which take half the memory per pixel of ARGB_8888.
	 */
	public DealSubAdapter(Context context, List<DatumSubDeal> data, String subCatName) {
		super();
		this.context = context;
		this.data = data;
        this.subCatName = subCatName;
		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.memoryCacheSize(2 * 1024 * 1024)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.diskCacheExtraOptions(480, 800, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		// Initialize ImageLoader with configuration.
		imageLoader.init(config);

		// display options
		options = new DisplayImageOptions.Builder().delayBeforeLoading(0)
				.showImageOnLoading(R.color.transpharant).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

    @Override
	public int getCount() {
		// data must not be null; its size is the row count.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		datumSubDeal = data.get(position);
		// A row is inflated and its child views are looked up only once. After that the holder is
		// kept in the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.deal_sub_layout, null);
			viewHolder = new ViewHolder();
			/** Find Views through viewHolder */
			viewHolder.tvBrand = (TextView) convertView
					.findViewById(R.id.tvBrand);
			viewHolder.tvDealDesc = (TextView) convertView
					.findViewById(R.id.tvDealDesc);
			viewHolder.tvDealCode = (TextView) convertView
					.findViewById(R.id.tvDealCode);
			viewHolder.tvValidTill = (TextView) convertView
					.findViewById(R.id.tvValidTill);
			viewHolder.tvDealDest = (TextView) convertView
					.findViewById(R.id.tvDealDest);
			viewHolder.tvTitleDeal = (TextView) convertView
					.findViewById(R.id.tvTitleDeal);
			viewHolder.tvDealLoc = (TextView) convertView
					.findViewById(R.id.tvDealLoc);
			viewHolder.rlMoreDeal = (RelativeLayout) convertView
					.findViewById(R.id.rlMoreDeal);
			viewHolder.rlDealLoc = (RelativeLayout) convertView
					.findViewById(R.id.rlDealLoc);
			viewHolder.viewTitleDealThree = convertView
					.findViewById(R.id.viewTitleDealThree);
			viewHolder.lvDealDetail = (LinearLayout) convertView
					.findViewById(R.id.lvDealDetail);
			viewHolder.rlDealExp = (RelativeLayout) convertView
					.findViewById(R.id.rlDealExp);
			viewHolder.imgDeal = (ImageView) convertView
					.findViewById(R.id.imgDeal);
			viewHolder.imgShareDeal = (ImageView) convertView
					.findViewById(R.id.imgShareDeal);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/**
		 * Display all content
		 */
		if (datumSubDeal.getBrandName().equals("")) {
			viewHolder.tvBrand.setText("");
		} else {
			viewHolder.tvBrand.setText(datumSubDeal.getBrandName());
		}
		if (datumSubDeal.getDealTitle().equals("")) {
			viewHolder.tvTitleDeal.setText("");
		} else {
			viewHolder.tvTitleDeal.setText(datumSubDeal.getDealTitle());
		}
		// The show flag decides the mode. Collapsed shows only the "more" area; expanded hides it
		// and reveals the detail, expiry, location and divider views.
		if (datumSubDeal.isShowDeal()) {
			viewHolder.rlMoreDeal.setVisibility(View.GONE);
			viewHolder.lvDealDetail.setVisibility(View.VISIBLE);
			viewHolder.rlDealExp.setVisibility(View.VISIBLE);
			viewHolder.rlDealLoc.setVisibility(View.VISIBLE);
			viewHolder.viewTitleDealThree.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rlMoreDeal.setVisibility(View.VISIBLE);
			viewHolder.lvDealDetail.setVisibility(View.GONE);
			viewHolder.rlDealExp.setVisibility(View.GONE);
			viewHolder.rlDealLoc.setVisibility(View.GONE);
			viewHolder.viewTitleDealThree.setVisibility(View.GONE);
		}
		// This runs after the expand block, so a deal with neither image nor description keeps its
		// detail area hidden even when expanded.
		if (datumSubDeal.getDealImage().equals("")
				&& datumSubDeal.getDealDescription().equals("")) {
			viewHolder.lvDealDetail.setVisibility(View.GONE);
		} else {
			// With only one of image and description present, the other view is hidden. With both
			// present, both are shown.
			if (datumSubDeal.getDealDescription().equals("")) {
				viewHolder.tvDealDesc.setVisibility(View.GONE);
				viewHolder.imgDeal.setVisibility(View.VISIBLE);
				imageLoader.displayImage(datumSubDeal.getDealImage(),
						viewHolder.imgDeal, options, null);
			} else if (datumSubDeal.getDealImage().equals("")) {
				viewHolder.imgDeal.setVisibility(View.GONE);
				viewHolder.tvDealDesc.setVisibility(View.VISIBLE);
				viewHolder.tvDealDesc.setText(datumSubDeal
						.getDealDescription());
			} else {
				viewHolder.imgDeal.setVisibility(View.VISIBLE);
				viewHolder.tvDealDesc.setVisibility(View.VISIBLE);
				imageLoader.displayImage(datumSubDeal.getDealImage(),
						viewHolder.imgDeal, options, null);
				viewHolder.tvDealDesc.setText(datumSubDeal
						.getDealDescription());
			}
		}

		if (datumSubDeal.getDealCode().equals("")) {
			viewHolder.tvDealCode.setVisibility(View.GONE);
		} else {
			viewHolder.tvDealCode.setVisibility(View.VISIBLE);
			viewHolder.tvDealCode.setText("Code: "
					+ datumSubDeal.getDealCode());
		}
		// The flag is compared as the string "1". The distance is parsed as a float and printed
		// with two decimals, so "3.456" becomes "3.46 KM". A non-numeric distance throws
		// NumberFormatException out of getView.
		if (datumSubDeal.getShowDistance().equals("1")) {
			if (datumSubDeal.getDistance().equals("")) {
				viewHolder.tvDealDest.setVisibility(View.GONE);
			} else {
				float dist = Float.parseFloat(datumSubDeal.getDistance());
				viewHolder.tvDealDest.setVisibility(View.VISIBLE);
				viewHolder.tvDealDest.setText(String.format("%.2f KM", dist));
			}
		} else {
			viewHolder.tvDealDest.setVisibility(View.GONE);
		}
		if (datumSubDeal.getAddress().equals("")) {
			viewHolder.tvDealLoc.setVisibility(View.GONE);
		} else {
			viewHolder.tvDealLoc.setVisibility(View.VISIBLE);
			viewHolder.tvDealLoc.setText(datumSubDeal.getAddress());
		}
		// If parsing or formatting fails, the exception is caught and the validity line is hidden
		// instead of showing partial text.
		if (datumSubDeal.getShowDate().equals("1")) {
			if (datumSubDeal.getDealExpDate().equals("")) {
				viewHolder.tvValidTill.setVisibility(View.GONE);
			} else {
				try {
					Date date = dateFormat.parse(datumSubDeal.getDealExpDate());
					String dateStr = formatDate(date);
					Log.i("Date str", dateStr);
					viewHolder.tvValidTill.setVisibility(View.VISIBLE);
					// Html.fromHtml turns the suffix markup from formatDate into superscript
					// styling.
					viewHolder.tvValidTill.setText(Html.fromHtml("Till " + dateStr));
				} catch (Exception e) {
					e.printStackTrace();
					viewHolder.tvValidTill.setVisibility(View.GONE);
				}

			}
		} else {
			viewHolder.tvValidTill.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind so that it captures this row's final position.
		viewHolder.rlMoreDeal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                DatumSubDeal datumSubDeal = data.get(position);

                // Only collapsed deals react. Once expanded, the "more" area is hidden, so a
                // second tap cannot log again.
                if (!datumSubDeal.isShowDeal()) {
                	// Analytics event for opening a deal
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("Author", "Dealspot");
					articleParams.put("User ID", Global.deviceId);
					articleParams.put("User_Status", context.getResources().getString(
							R.string.deals) +" in "+subCatName+" View on " + datumSubDeal.getBrandName()
							+ " | " + datumSubDeal.getDealId() + " | " + datumSubDeal.getDealTitle());
					articleParams.put("User_Location", Global.positionName);
					articleParams.put("Post_Location", datumSubDeal.getAddress());
					FlurryAgent.logEvent("Noticeboard", articleParams);

                    // The deal is replaced at the same index and the adapter is notified. The
                    // rebind then takes the expanded branch for this row.
                    datumSubDeal.setIsShowDeal(true);
                    data.remove(position);
                    data.add(position, datumSubDeal);
                    DealSubAdapter.this.notifyDataSetChanged();

                }


			}
		});

		viewHolder.imgShareDeal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                DatumSubDeal datumSubDeal = data.get(position);

            	// Analytics event for sharing a deal
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Author", "Dealspot");
				articleParams.put("User ID", Global.deviceId);
				articleParams.put("User_Status", context.getResources().getString(
						R.string.deals) +" in "+subCatName+" Share on " + datumSubDeal.getBrandName()
						+ " | " + datumSubDeal.getDealId() + " | " + datumSubDeal.getDealTitle());
				articleParams.put("User_Location", Global.positionName);
				articleParams.put("Post_Location", datumSubDeal.getAddress());
				FlurryAgent.logEvent("Noticeboard", articleParams);

                // The brand always comes first. Each optional field adds a line only when it is
                // non-empty.
                String s = datumSubDeal.getBrandName();

                if (!datumSubDeal.getDealTitle().equals("")) {
                    s = s + "\n" + datumSubDeal.getDealTitle();
                }
                if (!datumSubDeal.getDealDescription().equals("")) {
                    s = s + "\n" + datumSubDeal.getDealDescription();
                }
                if (!datumSubDeal.getDealCode().equals("")) {
                    s = s + "\n" + "Code:" + datumSubDeal.getDealCode();
                }
                if (!datumSubDeal.getDealExpDate().equals("") && datumSubDeal.getShowDate().equals("1")) {
                    try {
                        Date date = dateFormat.parse(datumSubDeal.getDealExpDate());
                        String dateStr = formatDate(date);
                        // Html.fromHtml gives a Spanned, and string concatenation keeps only its
                        // text. The share text therefore reads like "Mar 22nd" followed by the
                        // year, with no tags.
                        s = s + "\n" + "Validity: Till " + Html.fromHtml(dateStr);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                if (!datumSubDeal.getAddress().equals("")) {
                    s = s + "\n" + "Address: " + datumSubDeal.getAddress();
                }

                s = s + "\nSENT FROM DEALSPOT";

                // With an image, the text and image URL are passed to ImageShareTask in that
                // order. Without one, a text/plain chooser opens right away.
                if (!datumSubDeal.getDealImage().equals("")) {
                    new ImageShareTask().execute(s, datumSubDeal.getDealImage());
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, s);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser is started from the static TabHome.tabhome activity, not from
                    // the adapter's context.
                    TabHome.tabhome.startActivity(Intent.createChooser(shareIntent, "Share vai..."));
                }

			}

		});

		return convertView;
	}

	/** Formats the date with an HTML ordinal suffix on the day. */
	private String formatDate(Date date) {
		String format = null;
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_DAY_NUMBER);
		String sDate = sdf.format(date);
		int day = Integer.parseInt(sDate);

		switch (day) {
		case 1:
		case 21:
		case 31:
			format = DATE_FORMAT_ST;
			break;
		case 2:
		case 22:
			format = DATE_FORMAT_ND;
			break;
		case 3:
		case 23:
			format = DATE_FORMAT_RD;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
			format = DATE_FORMAT_TH;
			break;
		}

		sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/***
	 * Inner class
	 */
	private class ViewHolder {
		TextView tvBrand;
		TextView tvDealDesc;
		TextView tvValidTill;
		TextView tvDealDest;
		TextView tvTitleDeal;
		TextView tvDealLoc;
		RelativeLayout rlMoreDeal;
		RelativeLayout rlDealLoc;
		View viewTitleDealThree;
		LinearLayout lvDealDetail;
		RelativeLayout rlDealExp;
		ImageView imgDeal;
		TextView tvDealCode;
		ImageView imgShareDeal;
	}

	/** Downloads the deal image to external storage and shares it with the text. */
	private class ImageShareTask extends AsyncTask<String, Void, String> {
		/**
		 * Shown in onPreExecute on the UI thread and hidden in onPostExecute, so the dialog stays
		 * up for the whole download.
		 */
		CustomLoaderDialog cm;
		/**
		 * Stays null if the download fails. onPostExecute uses this to fall back to a text-only
		 * share.
		 */
		private Uri imageUri = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cm = new CustomLoaderDialog(TabHome.tabhome);
			cm.show(false);
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// params[1] is the image URL and params[0] is the share text, matching the order
				// used in execute.
				URL url = new URL(params[1]);
				InputStream is = url.openStream();
				// The same fixed file name is reused for every share. FileOutputStream truncates
				// it, so each download replaces the previous image.
				File f = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "temporary_file.jpg");
				f.createNewFile();
				FileOutputStream fileOutput = new FileOutputStream(f);
				byte[] byteChunk = new byte[4096];
				int read;
				// Copies in 4 KB chunks until read returns -1 at end of stream, writing only the
				// bytes actually read.
				while ((read = is.read(byteChunk)) != -1) {
					fileOutput.write(byteChunk, 0, read);
				}
				fileOutput.close();
				is.close();
				// The URI is set only after the whole copy has finished. Any exception before this
				// point leaves it null.
				imageUri = Uri.fromFile(f);
			} catch (Exception e) {
				e.printStackTrace();

			}

			// The text is returned whether or not the download succeeded.
			return params[0];
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			cm.hide();

			if (imageUri != null) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, result);
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				shareIntent.setType("image/*");
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				TabHome.tabhome.startActivity(Intent.createChooser(shareIntent,
						"Share vai..."));
			} else {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, result);
				shareIntent.setType("text/plain");
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				TabHome.tabhome.startActivity(Intent.createChooser(shareIntent,
						"Share vai..."));
			}

		}

	}
}
