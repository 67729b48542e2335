/*
 * Feeds a ListView with one row per page of an online document: each row shows the page's HTML
 * from a local saved file when one exists, otherwise it starts a LoadHtmlTask whose result comes
 * back through mHandler to fill the row. Page HTML is rendered with Html.fromHtml, using
 * imageGetter to load local images (writing and reusing compressed _small thumbnails) and
 * MTagHandler to make images clickable into ShowImageActivity. getView stores the current row's
 * title and page path in shared fields and tags the content view with the path, which mHandler
 * uses to ignore results that arrive after a row was recycled. The adapter must be constructed on
 * a thread with a Looper because mHandler is built with it.
 */
package com.caltavel.libraryonline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Html.TagHandler;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.ShowImageActivity;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.htmlloader.LoadHtmlTask;
import com.caltavel.libraryonline.model.ShowDocumentBean;
import com.caltavel.libraryonline.utils.StringUtil;
import com.caltavel.libraryonline.view.ConditionView;
import com.caltavel.libraryonline.view.MyTextView;
import com.caltavel.libraryonline.view.MyTextView.LocalLinkMovementMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.XMLReader;

/**
 * 在线图书文档预览ListView数据适配器
 */

public class ShowDocumentListAdapter extends BaseAdapter {
	private Context context;
	private ShowDocumentBean showDocumentBean;
	private AnimationDialog animationDialog;
	private String title;
	private String temppath;
	private LayoutInflater inflater;
	private Handler handler;
	private String baseUrl;
	/**
	 * Content text size in sp; getView applies it each time a row is bound, so rows already on
	 * screen keep the old size until they are rebound.
	 */
	private float textSize = 16f;

	private long firstTouch = 0;
	private long lastTouch = 0;
	private long distance = 0;
	private MTagHandler mTagHandler;
	private DisplayMetrics metrics;
	/**
	 * Highest row position getView has been asked for so far; it only grows.
	 */
	public int counts;
	private int threadLimit = 3;
	private int num = 0;
	private String size = null;

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * Prefix of every page URL; getPagePath appends the encoded document path and the page number.
	 */
	private static final String URL_HEADER = "http://upload.library.example/getDocByPage.php?html=";

	public ShowDocumentListAdapter(Context context, ShowDocumentBean obj, Handler handler, String baseUrl, String size) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.size = size;
		// One tag handler is shared by every page rendered through this adapter.
		mTagHandler = new MTagHandler(context);
		showDocumentBean = obj;
		inflater = LayoutInflater.from(context);
		animationDialog = new AnimationDialog(context);
		this.handler = handler;

		// Its densityDpi is stamped on the placeholder and resized bitmaps in imageGetter.
		metrics = context.getResources().getDisplayMetrics();
		if (obj != null) {
			// When StringUtil.validStatusCode does not accept the first page's URL together with
			// the page count, a non-cancelable error dialog is shown; its back button dismisses it
			// and sends empty message 0 to the caller's handler. With a null obj no check is made.
			if (!StringUtil.validStatusCode(getPagePath(0), obj.getPages())) {
				final ConditionView clearDialog = new ConditionView(context, R.style.MyDialog);
				View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache_view, null);
				clearDialog.setContentView(contentView);
				TextView dialogTitle = (TextView) contentView.findViewById(R.id.tv_dialog_clear_cache_title);
				dialogTitle.setText("页面错误");
				TextView content = (TextView) contentView.findViewById(R.id.tv_clear_cache_content);
				content.setText("预览页面不存在，请返回文档列表界面");
				content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				ProgressBar bar = (ProgressBar) contentView.findViewById(R.id.pb_clear_cache_progressbar);
				bar.setVisibility(View.GONE);
				Button btnBack = (Button) contentView.findViewById(R.id.btn_clear_cache_pause);
				btnBack.setText("返回");
				btnBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clearDialog.dismiss();
						handler.sendEmptyMessage(0);
					}
				});
				clearDialog.setCancelable(false);
				clearDialog.showCursorDialog(clearDialog);
			}
		}
	}

	@Override
	public int getCount() {
		// One row per page, so the bean passed to the constructor must be non-null once the list
		// asks for rows.
		return showDocumentBean.getPages();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (position >= counts) {
			counts = position;
		}
		num = 0;
		// title and temppath are adapter-wide fields overwritten on every bind; mHandler later
		// reads title to locate saved files, so it sees the most recently bound row's value.
		title = showDocumentBean.getTitle();
		temppath = getPagePath(position);

		final ViewHolder holder;

		// A recycled row reuses its ViewHolder, while the content, button and loading views below
		// are looked up again on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.show_activity_list_item_view, null);
			holder.tvYejiao1 = (TextView) convertView.findViewById(R.id.list_item_yejiao1);
			holder.tvYejiao2 = (TextView) convertView.findViewById(R.id.list_item_yejiao2);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.show_document_header_title);
			holder.tvSizeView = convertView.findViewById(R.id.show_document_header_size_view);
			holder.tvSize = (TextView) convertView.findViewById(R.id.show_document_header_size_content);
			holder.tvDivider = (TextView) convertView.findViewById(R.id.show_document_header_divider_line);
			holder.tvTitleIcon = (TextView) convertView.findViewById(R.id.show_document_header_icon);
			holder.tvTime = (TextView) convertView.findViewById(R.id.show_document_header_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 控制页面文件内容显示
		final MyTextView tvHtmlContent = (MyTextView) convertView.findViewById(R.id.list_item_webview);
		tvHtmlContent.setMovementMethod(LocalLinkMovementMethod.getInstance());
		tvHtmlContent.setClickable(true);
		tvHtmlContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// Tagging the content view with its page path lets mHandler drop a result whose path no
		// longer matches after the row is reused for another page.
		tvHtmlContent.setTag(R.id.list_item_webview, temppath);

		final ImageButton ibShowError = (ImageButton) convertView.findViewById(R.id.show_error_button);
		// The click reads the page to retry from this tag bean rather than from temppath, which
		// later getView calls overwrite.
		ibShowError.setTag(new ShowDocumentBean(0, showDocumentBean.getPages(), temppath, title));
		final View imageButtonView = convertView.findViewById(R.id.show_button_view);
		final View showView = convertView.findViewById(R.id.show_document_item_view);
		final View dialogView = convertView.findViewById(R.id.show_document_item_dialog);
		final View linearWebview = convertView.findViewById(R.id.mylinear_webview);
		// Retry shows the loading view, then either reports success at once when the page file has
		// been saved meanwhile, or starts a new download.
		ibShowError.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageButtonView.setVisibility(View.GONE);
				dialogView.setVisibility(View.VISIBLE);
				showView.setVisibility(View.GONE);

				ShowDocumentBean bean = (ShowDocumentBean) v.getTag();

				if (LoadHtmlTask.isFileExist(LoadHtmlTask.getSavePath(bean.getTitle(), bean.getPath()))) {
					// The saved page of this row is shown as a loaded one.
					mHandler.obtainMessage(LoadHtmlTask.LOAD_HTML_SUCCESS, new Object[] { bean.getPath(), tvHtmlContent,
							dialogView, showView, linearWebview, imageButtonView }).sendToTarget();
				} else {
					LoadHtmlTask loadAsyncTask = new LoadHtmlTask(context, mHandler, baseUrl, dialogView, showView, linearWebview, imageButtonView, tvHtmlContent);
					loadAsyncTask.execute(bean.getPath(), bean.getTitle());
				}
			}
		});

		// A saved page renders synchronously on the UI thread; getHtmlContent returns null when
		// reading fails.
		if (LoadHtmlTask.isFileExist(LoadHtmlTask.getSavePath(showDocumentBean.getTitle(), temppath))) {
			String content = getHtmlContent(LoadHtmlTask.getSavePath(showDocumentBean.getTitle(), temppath));
			tvHtmlContent.setText(Html.fromHtml(content, imageGetter, mTagHandler));
		} else {
			// 本地文件不存在时使用LoadHtmlTask异步加载页面
			dialogView.setVisibility(View.VISIBLE);
			// The retry button and the content stay hidden until mHandler receives the task's
			// result.
			imageButtonView.setVisibility(View.GONE);
			showView.setVisibility(View.GONE);
			linearWebview.setVisibility(View.GONE);
			// The task is handed this row's views so it can pass them back to mHandler in the
			// message layouts described there.
			LoadHtmlTask loadAsyncTask = new LoadHtmlTask(context, mHandler, baseUrl, dialogView, showView, linearWebview, imageButtonView, tvHtmlContent);
			loadAsyncTask.execute(temppath, showDocumentBean.getTitle());
		}

		// Both footer labels show a 1-based counter, e.g. position 2 of 10 pages gives "3/10".
		holder.tvYejiao1.setText((position + 1) + "/" + showDocumentBean.getPages());
		holder.tvYejiao2.setText((position + 1) + "/" + showDocumentBean.getPages());
		// Only the first row carries the document header: an 18sp title with icon, file size and
		// divider, and no time; other rows show a small gray title with 8dp left padding plus the
		// current hour and minute.
		if (position == 0) {
			holder.tvSizeView.setVisibility(View.VISIBLE);

			holder.tvSize.setVisibility(View.VISIBLE);
			holder.tvSize.setText(size);

			holder.tvDivider.setVisibility(View.VISIBLE);

			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.tvTitleIcon.setVisibility(View.VISIBLE);
			holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			holder.tvTitle.setText(title);
			holder.tvTime.setVisibility(View.GONE);
		} else {
			holder.tvTime.setVisibility(View.VISIBLE);

			holder.tvSizeView.setVisibility(View.GONE);

			holder.tvDivider.setVisibility(View.GONE);

			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.tvTitleIcon.setVisibility(View.GONE);
			holder.tvTitle.setPadding(Dp2Px(context, 8), 0, 0, 0);
			holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tvTitle.setText(title);
			holder.tvTime.setText(getNowTimeStr());
		}

		convertView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so the list's own long-click
				// handling still runs.
				return false;
			}
		});

		return convertView;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */

	public int Px2Dp(Context context, float pxValue) {
		// Divides by the screen density and rounds by adding 0.5 before truncating, e.g. 33px at
		// density 2.0 gives 16.5 + 0.5, so 17dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public int Dp2Px(Context context, float dpValue) {
		// Multiplies by the density and rounds half up, e.g. 32dp at density 3.0 gives 96px;
		// imageGetter uses this for the 32dp side margin.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 读取本地html文件的内容，读取失败时返回null
	 */
	private String getHtmlContent(String path) {
		String content = null;
		BufferedReader reader = null;
		try {
			// No charset is given, so the platform default charset decodes the file.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine strips line terminators, so the lines are joined with nothing between them.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			content = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The reader is closed whether or not reading succeeded.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * Treats each img source as a local file path and returns a drawable whose bounds center it
	 * horizontally within the window width minus 32dp, e.g. a 1080px window at density 3.0 leaves
	 * 984px, so a 400px-wide image gets left = 292.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable d = null;
			int windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			int maxImageWidth = windowWidth - Dp2Px(context, 32);
			File file = new File(source);
			if (!file.exists()) {
				// 本地文件不存在，图片也就找不到，所以显示占位图片
				Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.my_school);
				bm.setDensity(metrics.densityDpi);
				d = new BitmapDrawable(context.getResources(), bm);
				int left = (windowWidth - Dp2Px(context, 32) - d.getIntrinsicWidth()) / 2;
				d.setBounds(left, 0, left + d.getIntrinsicWidth(), d.getIntrinsicHeight());
			} else {
				// 本地文件存在，优先使用压缩的缩略图
				String[] strs = source.split("\\.");
				// The thumbnail name puts _small before the first dot and keeps the piece after
				// it, e.g. /sd/p/a.png becomes /sd/p/a_small.png.
				String smallBitmapPath = strs[0] + "_small." + strs[1];
				File smallFile = new File(smallBitmapPath);
				// A thumbnail written by an earlier call is decoded directly, so each image is
				// resized and compressed only the first time it is shown.
				if (smallFile.exists()) {
					Bitmap bm = BitmapFactory.decodeFile(smallBitmapPath);
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					bm.setDensity(dm.densityDpi);
					d = new BitmapDrawable(context.getResources(), bm);
					int left = (windowWidth - d.getIntrinsicWidth() - Dp2Px(context, 32)) / 2;
					d.setBounds(left, 0, left + d.getIntrinsicWidth(), d.getIntrinsicHeight());
				} else {
					// 压缩的缩略图不存在的时候
					BitmapFactory.Options option = new BitmapFactory.Options();
					// This first decode only fills outWidth and outHeight and returns no bitmap.
					option.inJustDecodeBounds = true;
					option.inPreferredConfig = Bitmap.Config.ARGB_4444;
					option.inPurgeable = true;
					option.inInputShareable = true;
					Bitmap bm = BitmapFactory.decodeFile(source, option);
					// Images wider than the available width are downsampled while decoding.
					if (maxImageWidth < option.outWidth) {
						int width = option.outWidth;
						// Both operands are ints, so the division truncates before rounding, e.g.
						// 2000px wide with a 984px limit gives 2 and the image decodes at about
						// half size.
						int widthRate = Math.round(width / maxImageWidth);
						option.inSampleSize = widthRate;
						option.inJustDecodeBounds = false;
						bm = BitmapFactory.decodeFile(source, option);
						FileOutputStream fos = null;
						try {
							if (!smallFile.exists()) {
								smallFile.createNewFile();
							}
							fos = new FileOutputStream(smallFile);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Without a thumbnail file the decoded image is shown as it is.
						if (fos != null) {
							// The downscaled bitmap is saved as a quality-40 JPEG thumbnail, then
							// replaced by that file's decoded contents so later calls take the
							// thumbnail branch.
							bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

							if (!bm.isRecycled()) {
								bm.recycle();
							}
							bm = BitmapFactory.decodeFile(smallBitmapPath);
						}
						bm.setDensity(metrics.densityDpi);

						d = new BitmapDrawable(context.getResources(), bm);
						int left = (windowWidth - Dp2Px(context, 32) - d.getIntrinsicWidth()) / 2;
						d.setBounds(left, 0, left + d.getIntrinsicWidth(), d.getIntrinsicHeight());

					} else {
						// Images that already fit are decoded at full size and are still written
						// out as a quality-40 JPEG thumbnail.
						bm = BitmapFactory.decodeFile(source);
						FileOutputStream fos = null;
						try {
							if (!smallFile.exists()) {
								smallFile.createNewFile();
							}
							fos = new FileOutputStream(smallFile);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (fos != null) {
							bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (!bm.isRecycled()) {
								bm.recycle();
							}

							bm = BitmapFactory.decodeFile(smallBitmapPath);
						}
						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						bm.setDensity(dm.densityDpi);
						d = new BitmapDrawable(context.getResources(), bm);
						int left = (windowWidth - Dp2Px(context, 32) - d.getIntrinsicWidth()) / 2;
						d.setBounds(left, 0, left + d.getIntrinsicWidth(), d.getIntrinsicHeight());
					}
				}
			}
			return d;
		}
	};

	/**
	 * Created at field initialization, so it is bound to the Looper of the thread that constructs
	 * the adapter; LoadHtmlTask and the retry click post their results here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Object[] objs = (Object[]) msg.obj;
			switch (msg.what) {
			// LOAD_HTML_SUCCESS expects obj as [page path, TextView, loading view, content view, webview
			// container, retry button].
			case LoadHtmlTask.LOAD_HTML_SUCCESS:
				// 执行完毕
				// 首先获取所有的所需要的控件
				// 然后进行更新数据更新视图
				String path = (String) objs[0];
				TextView tvHtmlContent = (TextView) objs[1];
				// A recycled row now showing another page drops this page's late result.
				if (!path.equals(tvHtmlContent.getTag(R.id.list_item_webview))) {
					break;
				}
				String content = null;
				// The page is re-read from disk rather than taken from the message, using the
				// shared title field.
				String savePath = LoadHtmlTask.getSavePath(title, path);
				content = getHtmlContent(savePath);
				if (content != null) {
					tvHtmlContent.setText(Html.fromHtml(content, imageGetter, mTagHandler));
				}
				View dialog = (View) objs[2];
				View view = (View) objs[3];
				View webview = (View) objs[4];
				View imageButtonView = (View) objs[5];
				// The page becomes visible, and both the loading view and the retry button are
				// hidden.
				dialog.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				webview.setVisibility(View.VISIBLE);
				imageButtonView.setVisibility(View.GONE);
				break;
			// LOAD_HTML_FAILED expects obj as [loading view, content view, webview container, retry button].
			// It hides the page and shows the retry button.
			case LoadHtmlTask.LOAD_HTML_FAILED:
				// 网络超时
				// 将一些多余的视图隐藏
				View dialog2 = null;
				View view2 = null;
				View webview2 = null;
				View imageButton = null;
				dialog2 = (View) objs[0];
				view2 = (View) objs[1];
				webview2 = (View) objs[2];
				imageButton = (View) objs[3];
				dialog2.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				webview2.setVisibility(View.GONE);
				imageButton.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	public static final int SHOW_HIDDER = 11;

	/**
	 * Builds the page URL, e.g. document path "a b.doc" and page 0 give URL_HEADER followed by
	 * "a+b.doc&page=0"; URLEncoder.encode without a charset uses the platform default.
	 */
	private String getPagePath(int i) {
		StringBuilder builder = new StringBuilder();
		builder.append(URL_HEADER);
		builder.append(URLEncoder.encode(showDocumentBean.getPath()));
		builder.append("&page=").append(i);
		String pa = builder.toString();
		return pa;
	}

	private class MTagHandler implements TagHandler {
		private int sIndex = 0;
		private int eIndex = 0;
		private int count = 0;
		String content = "";
		private Context context;

		public MTagHandler(Context ctx) {
			this.context = ctx;
		}

		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			// Tag names are compared case-insensitively; other tags are left to Html.fromHtml.
			if (tag.toLowerCase().equals("img")) {
				if (opening) {
					// 如果遇到img 开始标签时记录起始位置sIndex
					sIndex = output.length();
				} else {
					// 设置eIndex并获取图片路径
					eIndex = output.length();
					// The closing tag takes the ImageSpan covering the last character of output
					// and reuses its source; without such a span the [0] index throws.
					String imageurl = (output.getSpans(eIndex - 1, eIndex, ImageSpan.class))[0].getSource();
					MSpan mSpan = new MSpan(context, imageurl);
					// The clickable span covers the image's range, from the output length at the
					// opening tag to the length at the closing tag.
					output.setSpan(mSpan, sIndex, eIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		private class MSpan extends ClickableSpan implements OnClickListener {
			private String path;
			private Context context;

			public MSpan(Context ctx, String path) {
				context = ctx;
				this.path = path;
			}

			@Override
			public void onClick(View widget) {
				// The clicked widget's plain tag must read as an integer, since Integer.parseInt
				// throws otherwise; only the value 0 opens the image.
				String tag = widget.getTag() + "";
				int index = Integer.parseInt(tag);
				// 此处是点击事件,0代表显示图片
				if (index == 0) {
					// 替换路径
					path = path.replace("_small", "");
					// With _small removed, a thumbnail path becomes the full image path, e.g.
					// a_small.png becomes a.png.
					Intent intent = new Intent(context, ShowImageActivity.class);
					intent.putExtra("path", path);
					context.startActivity(intent);
				}
			}
		}

	}

	/**
	 * Holds the header and footer views of a row; tvYejiao1 and tvYejiao2 both receive the page
	 * counter.
	 */
	private class ViewHolder {
		public TextView tvYejiao1;
		public TextView tvYejiao2;
		public TextView tvTitle;
		public TextView tvTime;
		public View tvSizeView;
		public TextView tvSize;
		public TextView tvDivider;
		public TextView tvTitleIcon;

	}

	/**
	 * Formats the current time as "yyyy-MM-dd HH:mm" and returns the part after the space, e.g.
	 * "14:05".
	 */
	private String getNowTimeStr() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String now = df.format(new Date());
		String[] times = now.split(" ");
		return times[1];
	}

}
