package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import vn.com.rallazo.ItemViewHolder;
import vn.com.util.ImageOptions;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.model.BaseModel;
import vn.com.mimenix.projectbase.model.ModelBase;
import vn.com.mimenix.projectbase.network.core.HolderProvider;

/**
 * Show list of object with loading status
 */
public class PagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static Drawable loadingDrawable;

	/**
	 * Data list
	 */
	protected ArrayList<BaseModel> items;

	public static final int typeLoading = R.string.type_loading;
	public static final int typeNoData = R.string.type_no_data;
	public static final int typeError = R.string.type_error_when_loading;

	/**
	 *
	 * loadListener use to receive callback from adapter
	 * override it if you want to custom you UI then load more
     */
	protected LoadListener loadListener;

	/**
	 * Has more data?
	 */
	protected boolean hasMore = true;
	/**
	 * Require size for one page
	 */
	protected int pageSize = 20;
	/**
	 * Check if adapter is loading data, if last loading is still running,
	 * adapter skips load more request.
	 */
	private boolean isLoading = false;
	/**
	 * Start page to load from
	 */
	protected int startPage = 0;
	/**
	 * Require url
	 */
	protected String requestUrl;
	/**
	 * Require params
	 */
	protected LinkedHashMap<String, String> params;
	/**
	 * key from server response data
	 */
	protected String dataKey = "data";
	/**
	 * Items use full width
	 */
	private boolean fullWidth = false;

	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	/**
	 * Current context
	 */
	protected Context context;

	private boolean autoLoad = false;
	/**
	 * Config holder
	 */
	protected HolderProvider holderProvider;
	/**
	 * Show loading view
	 */
	private boolean showLoadingView = true;
	private boolean showNoDataView = true;
	private boolean showErrorView = true;
	/**
	 * Custom layouts replacing the default loading, no data and error views
	 */
	private int loadingLayoutRes = -1;
	private int noDataLayoutRes = -1;
	private int errorLayoutRes = -1;

	private String noDataText;
	private String loadingText;
	private String errorText;
	/**
	 * Error when loading, dont need loading view on
	 */
	private boolean hasError = false;
	/**
	 * Inner call back use to parse json from server
	 */
	private ParseCallback parseCallback;

	protected DisplayImageOptions imageOptions;
	/**
	 * Provides the offset sent with the request, item count is used if not set
	 */
	protected CountProvider countProvider;
	/**
	 * Pending request url
	 */
	private String pendingRequest;

    public interface LoadMoreChecker {
        boolean canLoadMore();
    }

	private LoadMoreChecker loadMoreChecker;

	/**
	 * If true: send offset/limit param to request otherwise, you need add manual
	 */
	private boolean sendPagingParams = true;

	/**
	 * Use cache request url
	 */
	private boolean useCache = true;

	private ResponseParser responseParser;

	private ItemClickListener itemClickListener;

	private ViewReadyCallback loadingCallback;
	private ViewReadyCallback noDataCallback;
	private ViewReadyCallback errorCallback;
	private Drawable customLoadingDrawable;
	private int horizontalPadding = 0, verticalPadding = 0;

	public PagingAdapter(Context context) {
		init(context, null);
	}

	public PagingAdapter(Context context, ArrayList<BaseModel> items) {
		init(context, items);
	}

	private void init(Context context, ArrayList<BaseModel> items) {
		this.items = items == null ? new ArrayList<BaseModel>() : items;
		this.context = context;
		imageOptions = ImageOptions.create(R.drawable.drawable_plate_holder, context);
		loadDefaultPadding();
	}

	public PagingAdapter setNoDataText(String noDataText) {
		this.noDataText = noDataText;
		return this;
	}

	private void loadDefaultPadding() {
		paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
		paddingRight = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
		paddingTop = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
		paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
	}

	public void setPaddingAll(int padding) {
		this.paddingLeft = padding;
		this.paddingRight = padding;
		this.paddingTop = padding;
		this.paddingBottom = padding;
	}

	public PagingAdapter setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		return this;
	}

	public PagingAdapter setRequestUrl(String url) {
		this.requestUrl = url;
		return this;
	}

	public PagingAdapter setStartPage(int startPage) {
		this.startPage = startPage;
		return this;
	}

	public PagingAdapter setDataKey(String key) {
		this.dataKey = key;
		return this;
	}

	public PagingAdapter attachTo(HolderProvider holderProvider) {
		this.holderProvider = holderProvider;
		return this;
	}

	public PagingAdapter setParams(LinkedHashMap<String, String> params) {
		this.params = params;
		return this;
	}

	public PagingAdapter setApiConfig(ResponseParser responseParser) {
		this.responseParser = responseParser;
		return this;
	}

	public void setLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public BaseModel getItem(int position) {
		BaseModel item = null;
		try {
			item = items.get(position);
		} catch (Exception e) {
		}
		return item;
	}

	public ArrayList<BaseModel> getItems() {
		return items;
	}

	/**
	 * at the end of list, have or have not loading view depends on hasMore value
	 */
	@Override
	public int getItemCount() {
		// The footer row is dropped only when there is nothing more to load, no error to show, and
		// the list is not empty with a no-data view enabled; otherwise one extra row follows the
		// items.
		if (!hasMore && (!showErrorView || !hasError) && !(items.size() == 0 && showNoDataView)) {
			// Even without more pages, a true canLoadMore keeps one trailing row, which
			// getItemViewType reports as no-data.
			if (loadMoreChecker != null && loadMoreChecker.canLoadMore()) return items.size() + 1;
			return items.size();
		} else {
			return items.size() + 1;
		}
	}

	public int getDataSize() {
		return items.size();
	}

	/**
	 * set type add loading view in the end of list If hasMore set = true
	 */
	@Override
	public int getItemViewType(int position) {
		// Only the last row can be a status row, checked in this order: loading, then error, then
		// empty, then the load-more check. When no footer is counted, this index is a real item
		// and falls through to its hash.
		if (position == getLastIndex()) {
			if (hasMore) return typeLoading;
			if (hasError) return typeError;
			if (items.size() == 0) return typeNoData;
			if (loadMoreChecker != null && loadMoreChecker.canLoadMore())
				return typeNoData;
		}

		// Falls back to the loading type if the item is missing or has no hash, so a bad position
		// yields a loading footer instead of a crash.
		int viewType = typeLoading;

		try {
			viewType = getItem(position).getHash();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return viewType;

	}

	/**
	 * assign data to generated holder
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (getItemViewType(position) == typeLoading) {
			LoadingHolder loadingHolder = (LoadingHolder) holder;
			if (showLoadingView) {
				loadingHolder.loadingView.setVisibility(View.VISIBLE);
			} else {
				loadingHolder.loadingView.setVisibility(View.GONE);
			}
			// Binding the loading footer is what triggers the next page; scrolling it into view
			// starts a request, and loadData ignores repeats while one is running.
			loadData();
		} else if (getItemViewType(position) == typeNoData) {
			NoDataHolder noDataHolder = (NoDataHolder) holder;
			if (showNoDataView) {
				noDataHolder.noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataHolder.noDataView.setVisibility(View.GONE);
			}
		} else if (getItemViewType(position) == typeError) {
			final ErrorHolder errorHolder = (ErrorHolder) holder;
			errorHolder.errorView.setClickable(true);
			errorHolder.errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retrying sets hasMore again so the same row rebinds as the loading type,
					// which in turn calls loadData.
					hasMore = true;
					hasError = false;
					notifyItemChanged(errorHolder.getAdapterPosition());
				}
			});
			if (showErrorView) {
				errorHolder.errorView.setVisibility(View.VISIBLE);
			} else {
				errorHolder.errorView.setVisibility(View.GONE);
			}
		} else {
			ItemViewHolder itemHolder = (ItemViewHolder) holder;
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemHolder.itemView.getLayoutParams();
			params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
			itemHolder.itemView.setClickable(true);
			itemHolder.bind(getItem(position));
			if (itemClickListener != null) {
				itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position captured at bind time is passed on; it can be stale if
						// items are inserted or removed before the click without a rebind.
						itemClickListener.onItemClick(holder, position);
					}
				});
			}
		}

	}

	/**
	 * Force the view to take the full span, only used for StaggeredGridLayoutManager
	 */
	private void setFullSpan(View view) {
		// Status rows span every column only under StaggeredGridLayoutManager; other layout
		// managers leave them as they are.
		if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
			StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
			params.setFullSpan(true);
		}
	}

	/**
	 * Depends on getItemCount, so the value shifts as hasMore, hasError and the list size change;
	 * callers read it before changing those flags.
	 */
	protected int getLastIndex() {
		return getItemCount() - 1;
	}

	/**
	 * Generate new view as layout
	 */
	protected ItemViewHolder<?> createItemHolder(int viewType, ViewGroup parent) {
		ItemViewHolder<?> holder = null;
		// The first item whose hash matches the view type and returns a holder wins, so items
		// sharing a hash are expected to build the same holder. The result is null when no item
		// matches.
		for (BaseModel item : items
				) {
			if (item.getHash() == viewType) {
				if (item.createViewHolder(viewType, parent) != null) {
					holder = item.createViewHolder(viewType, parent);
					break;
				}

			}
		}
		return holder;
	}

	/**
	 * Customiser layout res from holder return
	 */
	protected int getLayoutRes(int viewType) {
		int resId = 0;
		// A result of 0 means no item supplied a positive layout; the stub inflate below then
		// fails and the exception is only printed.
		for (BaseModel item : items
				) {
			if (item.getHash() == viewType) {
				if (item.getItemViewType(viewType) > 0) {
					resId = item.getItemViewType(viewType);
					break;
				}
			}
		}
		return resId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == typeLoading) {
			/**
			 * use base layout to manage your layout
			 */
			View baseView = LayoutInflater.from(context).inflate(R.layout.base_recycleview_item_loading, parent, false);
			/**
			 * Default silent progressview
			 */
			ViewStub viewStub = ((ViewStub) baseView.findViewById(R.id.view_stub_loading));
			// A custom layout is used only when its id is positive; the default -1 keeps the
			// built-in indicator.
			viewStub.setLayoutResource(loadingLayoutRes > 0 ? loadingLayoutRes : R.layout.view_loading_indicator_item);
			/*
			Customize loading drawable
			 */
			viewStub.inflate();
			// The per-adapter drawable takes precedence over the static drawable shared by every
			// adapter.
			if (customLoadingDrawable != null) {
				((ProgressBar) baseView.findViewById(R.id.progressbar_loading)).setIndeterminateDrawable(customLoadingDrawable);
			} else if (loadingDrawable != null) {
				((ProgressBar) baseView.findViewById(R.id.progressbar_loading)).setIndeterminateDrawable(loadingDrawable);
			}
			// The text is applied only when the inflated layout contains a TextView with this id,
			// so custom layouts may omit it.
			if (!TextUtils.isEmpty(loadingText) && baseView.findViewById(R.id.tv_text_des) != null && baseView.findViewById(R.id.tv_text_des) instanceof TextView) {
				((TextView) baseView.findViewById(R.id.tv_text_des)).setText(loadingText);
			}
			if (horizontalPadding > 0 || verticalPadding > 0) {
				baseView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			}
			LoadingHolder holder = new LoadingHolder(baseView);
			setFullSpan(baseView);
			return holder;
		} else if (viewType == typeNoData) {
			/**
			 * base no data layout
			 */
			View baseView = LayoutInflater.from(context).inflate(R.layout.base_recycleview_item_nodata, parent, false);
			/**
			 * Default no data view
			 */
			ViewStub viewStub = ((ViewStub) baseView.findViewById(R.id.view_stub_no_data));
			viewStub.setLayoutResource(noDataLayoutRes > 0 ? noDataLayoutRes : R.layout.view_no_data_warning);
			viewStub.inflate();
			if (!TextUtils.isEmpty(noDataText) && baseView.findViewById(R.id.tv_no_data) != null && baseView.findViewById(R.id.tv_no_data) instanceof TextView) {
				((TextView) baseView.findViewById(R.id.tv_no_data)).setText(noDataText);
			}
			NoDataHolder holder = new NoDataHolder(baseView);

			setFullSpan(baseView);
			return holder;
		} else if (viewType == typeError) {
			View baseView = LayoutInflater.from(context).inflate(R.layout.base_recycleview_item_load_error, parent, false);
			/**
			 * Default loading data error view, click it to reload
			 */
			ViewStub viewStub = ((ViewStub) baseView.findViewById(R.id.view_stub_load_data_error));
			viewStub.setLayoutResource(errorLayoutRes > 0 ? errorLayoutRes : R.layout.view_load_data_error);
			viewStub.inflate();
			if (!TextUtils.isEmpty(errorText) && baseView.findViewById(R.id.tv_load_data_error) != null && baseView.findViewById(R.id.tv_load_data_error) instanceof TextView) {
				((TextView) baseView.findViewById(R.id.tv_load_data_error)).setText(errorText);
			}
			ErrorHolder holder = new ErrorHolder(baseView);
			setFullSpan(baseView);
			return holder;
		} else {
			View baseView = LayoutInflater.from(context).inflate(R.layout.base_recycle_item_content, parent, false);
			try {
				ViewStub stub = (ViewStub) baseView.findViewById(R.id.view_stub);
				int layoutRes = getLayoutRes(viewType);
				stub.setLayoutResource(layoutRes);
				stub.inflate();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) baseView.getLayoutParams();
			// With no data the row is given its measured height, which is still 0 here because it
			// has not been measured yet.
			if (getDataSize() == 0) {
				params.height = baseView.getMeasuredHeight();
			} else {
				params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
			}
			if (fullWidth) {
				params.width = RecyclerView.LayoutParams.MATCH_PARENT;
			}
			params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
			baseView.setLayoutParams(params);
			// A null holder from createItemHolder makes this throw, so every view type returned by
			// getItemViewType needs a model able to build it.
			ItemViewHolder holder = createItemHolder(viewType, (ViewGroup) baseView);
			holder.bindAdapter(this);
			return holder;
		}
	}

	/**
	 * load data from remote url
	 */
	public synchronized void loadData() {
		// Skipped while a request is in flight or when no URL is set. isLoading is set in
		// onRequestStart, which the request calls before it is queued.
		if (isLoading || TextUtils.isEmpty(requestUrl)) {
			return;
		}

		RequestCallback requestCallback = new RequestCallback() {

			@Override
			public void onRequestStart() {
				isLoading = true;
				if (loadListener != null) {
					loadListener.onLoadStart();
				}
			}

			@Override
			public void onRequestError(final String error) {
				// The last index is read before the flags change, so the notification targets the
				// footer row as it was when loading was shown.
				int lastIndex = getLastIndex();
				isLoading = false;
				hasMore = false;
				hasError = true;
				notifyItemChanged(lastIndex);
				if (loadListener != null) {
					loadListener.onLoadFinished(false, 0, null);
				}
			}

			@Override
			public void onRequestResult(boolean success, String message, final ArrayList<ModelBase> result, ApiResponse response) {
				if (success && result != null && result.size() > 0) {
					if (PagingAdapter.this.items == null) {
						PagingAdapter.this.items = new ArrayList<>();
					}
					int lastIndex = getLastIndex();
					hasError = false;
					// A short page, for example 15 results when pageSize is 20, is taken as the
					// last one and turns off further loading.
					if (result.size() < pageSize) {
						hasMore = false;
					}

					for (int i = 0, size = result.size(); i < size; i++) {
						PagingAdapter.this.items.add((BaseModel) result.get(i));
					}
					// The old footer slot now holds the first new item; the rows after it (new items
					// and any footer) are inserted.
					notifyItemChanged(lastIndex);
					notifyItemRangeInserted(lastIndex + 1, getItemCount() - lastIndex - 1);
					if (loadListener != null) {
						loadListener.onLoadFinished(true, result.size(), response);
					}
				} else {
					int lastIndex = getLastIndex();
					hasMore = false;
					// An empty but successful result shows the no-data or end state rather than
					// the error row.
					hasError = !success;
					// The footer row stays as a no-data or error row, or leaves when rows are shown.
					if (getItemCount() > lastIndex) {
						notifyItemChanged(lastIndex);
					} else {
						notifyItemRemoved(lastIndex);
					}
					if (loadListener != null) {
						loadListener.onLoadFinished(false, 0, null);
					}
				}
				isLoading = false;
			}
		};

		ContentRequest request = new ContentRequest(requestUrl, responseParser, context, holderProvider);
		request.setStartPage(this.startPage);
		LinkedHashMap<String, String> requestParams = getParams();
		if (this.sendPagingParams) {
			// These keys are written into the shared params map, so they stay there and are
			// overwritten by each following page.
			requestParams.put(getOffsetKey(), String.valueOf(getOffset()));
			requestParams.put(getLimitKey(), String.valueOf(getLimit()));
		}
		request.params = requestParams;
		request.dataKey = this.dataKey;
		request.parseCallback = this.parseCallback;
		request.useCache = this.useCache;
		this.pendingRequest = request.buildUrl();
		request.execute(requestCallback);
	}

	/**
	 * Get params, created if not set
	 */
	protected LinkedHashMap<String, String> getParams() {

		if (this.params == null) {
			this.params = new LinkedHashMap<>();
		}
		return this.params;

	}

	/**
	 * get offset page key
	 */
	protected String getOffsetKey() {
		return "offset";
	}

	/**
	 * Get offset page
	 */
	protected int getOffset() {
		// With no CountProvider the offset equals the number of items already loaded, for example
		// 40 after two pages of 20.
		return countProvider != null ? countProvider.getCount() : items.size();
	}

	/**
	 * limit page key
	 */
	protected String getLimitKey() {
		return "limit";
	}

	/**
	 * get limit/ page size param
	 */
	protected int getLimit() {
		return this.pageSize;
	}

	/**
	 * Raised when the view is attached to the window, notifies the item holder
	 */
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		if (holder instanceof ItemViewHolder) {
			((ItemViewHolder) holder).onAttached();
		}
	}

	/**
	 * Raised when the view is detached from the window, notifies the item holder
	 */
	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		if (holder instanceof ItemViewHolder) {
			((ItemViewHolder) holder).onDetached();
		}
	}

	public class LoadingHolder extends RecyclerView.ViewHolder {
		public View loadingView;

		public LoadingHolder(View view) {
			super(view);
			loadingView = view.findViewById(R.id.view_loading);
			if (loadingCallback != null) {
				loadingCallback.onViewReady(loadingView);
			}
		}
	}

	/**
	 * no data holder
	 */
	public class NoDataHolder extends RecyclerView.ViewHolder {
		public View noDataView;

		public NoDataHolder(View view) {
			super(view);
			noDataView = view.findViewById(R.id.view_no_data);
			if (noDataCallback != null) {
				noDataCallback.onViewReady(noDataView);
			}
		}
	}

	/**
	 * Error load data holder
	 */
	public class ErrorHolder extends RecyclerView.ViewHolder {
		public View errorView;

		public ErrorHolder(View view) {
			super(view);
			errorView = view.findViewById(R.id.view_load_data_error);
			if (errorCallback != null) {
				errorCallback.onViewReady(errorView);
			}
		}
	}

	public interface CountProvider {
		int getCount();
	}

	public interface ViewReadyCallback {
		void onViewReady(View view);
	}

	public interface ItemClickListener {
		void onItemClick (RecyclerView.ViewHolder holder, int position);
	}

	/**
	 * for some other use reference
	 */
	public int selectedIndex = -1;

}
