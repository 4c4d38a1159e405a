/*
 * RecyclerView adapter that lists BaseModel items followed by at most one footer row, and pages
 * more items from requestUrl. The footer sits at index items.size(). It is a loading row while
 * hasMoreData is true, and binding it calls loadNextPage. It becomes an error row after a failed
 * load, and a tap on it retries. It becomes a no-data row when the list is empty. loadNextPage
 * builds a ModuleInitializer request from extraParams plus offset and limit. Its callback appends
 * the page, updates hasMoreData and loadFailed, and notifies the changed range. A content row's
 * view type is the item's hash, and its layout and holder come from the first item with that hash.
 */
package vn.com.rallazo;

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

import vn.com.util.ImageOptions;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.model.BaseModel;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.ArrayParser;
import vn.com.mimenix.projectbase.network.core.HolderProvider;
import vn.com.mimenix.projectbase.network.request.ModuleInitializer;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.request.ResponseCallback;

public class LoadMoreRecyclerAdapter<T extends BaseModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer view types are string resource ids and are tested before content types, so no item
     * hash may equal any of these three.
     */
    public static final int LOADING_TYPE = R.string.type_loading;
    public static final int NO_DATA_TYPE = R.string.type_no_data;
    public static final int ERROR_TYPE = R.string.type_error_when_loading;
    /**
     * Shared by every adapter; used for the loading spinner when this adapter has no
     * loadingDrawable of its own.
     */
    public static Drawable defaultLoadingDrawable;
    /**
     * The constructor's list is kept as is, so addAll during paging and clear in reset change the
     * caller's list too.
     */
    protected ArrayList<BaseModel> items;
    /**
     * Stays true until a page comes back short, empty or failed; while true the footer is a
     * loading row.
     */
    protected boolean hasMoreData = true;
    protected Context context;
    protected DisplayImageOptions imageOptions;
    protected EndlessListViewAdapter.LoadMoreListener loadMoreListener;
    /**
     * Both the limit sent with each request and the threshold for the last page: a page of 20
     * keeps paging going, a page of 19 ends it.
     */
    protected int pageSize = 20;
    protected String dataKey = "data";
    protected HolderProvider holderProvider;
    protected String requestUrl;
    protected LinkedHashMap<String, String> extraParams;
    /**
     * When non-zero, every loaded item's hash is overwritten with it, so the whole page uses one
     * view type.
     */
    private int dataTypeId;
    private Class<T> itemClass;
    private CountProvider sizeProvider;
    /**
     * Set in the request's onStart and cleared when it ends; loadNextPage returns early while it
     * is true.
     */
    private boolean loading = false;
    private boolean fullWidth = false;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private boolean showLoadingView = true;
    private boolean showNoDataView = true;
    private boolean showErrorView = true;
    private int loadingLayoutRes = -1;
    private int noDataLayoutRes = -1;
    private int errorLayoutRes = -1;
    /**
     * Set by a failed request and cleared by a tap on the error row; shows the error footer when
     * hasMoreData is false.
     */
    private boolean loadFailed = false;
    private ItemClickListener itemClickListener;
    private boolean sendPagingParams = true;
    private boolean useCache = true;
    private HasMoreProvider hasMoreProvider;
    private String loadingText;
    private String noDataText;
    private String errorText;
    private int horizontalPadding = 0;
    private int verticalPadding = 0;
    private ViewCallback loadingCallback;
    private ViewCallback noDataCallback;
    private ViewCallback errorCallback;
    private Drawable loadingDrawable;
    private String requestTag;
    private ArrayParser<T> arrayParser;
    public int selectedIndex = -1;


    public LoadMoreRecyclerAdapter(Context context, ArrayList<BaseModel> items) {
        initialize(context, items);
    }

    private void initialize(Context context, ArrayList<BaseModel> datas) {
        // A null list becomes an empty one, so getItemCount and getOffset can read items.size().
        if (datas == null)
            datas = new ArrayList<>();
        this.items = datas;
        this.context = context;
        this.imageOptions = ImageOptions.create(R.drawable.drawable_plate_holder, this.context);
        initPadding();
    }

    /**
     * Whether to show the "no data" footer when the list is empty, default true.
     */
    public LoadMoreRecyclerAdapter<T> setShowNoDataView(boolean showNoDataView) {
        this.showNoDataView = showNoDataView;
        return this;
    }

    /**
     * Whether to show the load error footer after scrolling to the bottom, default true.
     */
    public LoadMoreRecyclerAdapter<T> setShowErrorView(boolean showErrorView) {
        this.showErrorView = showErrorView;
        return this;
    }

    /**
     * Default margins for content rows, all four from the same dimension; setPadding overrides
     * them, and only rows created afterwards use the new value.
     */
    private void initPadding() {
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
        paddingRight = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
        paddingTop = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
        paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
    }

    public void setPadding(int padding) {
        paddingLeft = padding;
        paddingRight = padding;
        paddingTop = padding;
        paddingBottom = padding;
    }

    /**
     * After scrolling to footer whether to execute load next page of data operation ，default true
     */
    public LoadMoreRecyclerAdapter<T> setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        return this;
    }

    /**
     * Out-of-range positions, such as the footer index items.size(), yield null instead of
     * throwing.
     */
    public BaseModel getItem(int position) {
        try {
            return items.get(position);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // By operator precedence the terms are hasMoreData, showErrorView with loadFailed, or an
        // empty list with showNoDataView. For example, 5 items with hasMoreData true gives 6. 5
        // items after a failure with the error view on gives 6. An empty finished list with the
        // no-data view on gives 1.
        if (hasMoreData || (showErrorView && loadFailed) || items.size() == 0 && showNoDataView) {
            return items.size() + 1;
        } else if (hasMoreProvider != null && hasMoreProvider.hasMore()) {
            return items.size() + 1;
        }
        return items.size();
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row after the data is a footer; without a reserved footer the last row is data.
        if (position == items.size()) {
            // Checked in this order: loading beats error, and error beats no-data. HasMoreProvider
            // saying true also shows a no-data row.
            if (hasMoreData)
                return LOADING_TYPE;
            if (loadFailed)
                return ERROR_TYPE;
            if (items.size() == 0)
                return NO_DATA_TYPE;
            else if (hasMoreProvider != null && hasMoreProvider.hasMore())
                return NO_DATA_TYPE;
        }

        // Find the specified index  item
        int hash = LOADING_TYPE;
        try {
            BaseModel dataObject = getItem(position);
            hash = dataObject.getHash();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hash;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (this.getItemViewType(position) == LOADING_TYPE) {
            final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            if (showLoadingView)
                loadingViewHolder.loadingView.setVisibility(View.VISIBLE);
            else
                loadingViewHolder.loadingView.setVisibility(View.GONE);
            // Binding the loading footer is what fetches the next page; hiding the indicator with
            // showLoadingView false still loads.
            this.loadNextPage();
        } else if (this.getItemViewType(position) == NO_DATA_TYPE) {
            final NoDataViewHolder noDataViewHolder = (NoDataViewHolder) viewHolder;
            if (showNoDataView)
                noDataViewHolder.noDataView.setVisibility(View.VISIBLE);
            else
                noDataViewHolder.noDataView.setVisibility(View.GONE);
        } else if (this.getItemViewType(position) == ERROR_TYPE) {
            final ErrorViewHolder errorViewHolder = (ErrorViewHolder) viewHolder;
            errorViewHolder.errorView.setClickable(true);
            // The tap sets hasMoreData and clears loadFailed, so rebinding the same position turns
            // it into a loading row, and that bind calls loadNextPage again.
            errorViewHolder.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasMoreData = true;
                    loadFailed = false;
                    notifyItemChanged(errorViewHolder.getAdapterPosition());
                }
            });
            if (showErrorView)
                errorViewHolder.errorView.setVisibility(View.VISIBLE);
            else
                errorViewHolder.errorView.setVisibility(View.GONE);
        } else {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.itemView.setClickable(true);
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).height = RecyclerView.LayoutParams.WRAP_CONTENT;
            holder.bind(getItem(position));
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(viewHolder, position);
                    }
                });
            }
        }
    }

    private void applyFullSpan(View view) {
        // Footers span every column of a StaggeredGridLayoutManager, since inflating with the
        // RecyclerView as parent gives that manager's LayoutParams.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }
    }

    protected int getFooterPosition() {
        // While a footer is shown this equals items.size(); without one it is the last data row.
        return getItemCount() - 1;
    }

    protected ItemViewHolder<?> createContentHolder(int viewType, ViewGroup parent) {
        for (BaseModel object : items) {
            if (object.getHash() == viewType) {
                // The first item with a matching hash and a non-null holder wins; createViewHolder
                // runs twice on it and the first holder is discarded. Returns null when nothing
                // matches.
                boolean supported = object.createViewHolder(viewType, parent) != null;
                if (supported)
                    return object.createViewHolder(viewType, parent);
            }
        }
        return null;
    }

    protected int getContentLayoutRes(int viewType) {
        for (BaseModel object : items) {
            if (object.getHash() == viewType) {
                // Returns 0 when no item supplies a positive layout; the ViewStub then throws
                // IllegalArgumentException on inflate, the catch below logs it, and the wrapper is
                // left without content.
                if (object.getItemViewType(viewType) > 0) {
                    return object.getItemViewType(viewType);
                }
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == LOADING_TYPE) {
            View loadingLayout = LayoutInflater.from(context).inflate(R.layout.base_recycleview_item_loading, parent, false);

            ViewStub loadingViewStub = (ViewStub) loadingLayout.findViewById(R.id.view_stub_loading);
            // Each footer inflates its wrapper layout, then fills the wrapper's ViewStub with the
            // custom layout when its res is positive, otherwise with the default.
            loadingViewStub.setLayoutResource(loadingLayoutRes > 0 ? loadingLayoutRes : R.layout.view_loading_indicator_item);
            loadingViewStub.inflate();
            // The adapter's own drawable takes precedence over the static default; with neither
            // set, the layout's spinner is kept.
            if (loadingDrawable != null) {
                ((ProgressBar) loadingLayout.findViewById(R.id.progressbar_loading)).setIndeterminateDrawable(loadingDrawable);
            } else if (defaultLoadingDrawable != null) {
                ((ProgressBar) loadingLayout.findViewById(R.id.progressbar_loading)).setIndeterminateDrawable(defaultLoadingDrawable);
            }
            // Custom text is applied only when it is set and the inflated layout has a TextView
            // with the expected id.
            if (!TextUtils.isEmpty(loadingText) && loadingLayout.findViewById(R.id.tv_text_des) != null && loadingLayout.findViewById(R.id.tv_text_des) instanceof TextView) {
                ((TextView) loadingLayout.findViewById(R.id.tv_text_des)).setText(loadingText);
            }
            // Padding is applied only when at least one of the values is positive, so zero keeps
            // the layout's own padding.
            if (horizontalPadding > 0 || verticalPadding > 0) {
                loadingLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
            viewHolder = new LoadingViewHolder(loadingLayout);
            applyFullSpan(loadingLayout);
        } else if (viewType == NO_DATA_TYPE) {
            View noDataLayout = LayoutInflater.from(context).inflate(R.layout.base_recycleview_item_nodata, parent, false);

            ViewStub noDataViewStub = (ViewStub) noDataLayout.findViewById(R.id.view_stub_no_data);
            noDataViewStub.setLayoutResource(noDataLayoutRes > 0 ? noDataLayoutRes : R.layout.view_no_data_warning);
            noDataViewStub.inflate();
            if (!TextUtils.isEmpty(noDataText) && noDataLayout.findViewById(R.id.tv_no_data) != null && noDataLayout.findViewById(R.id.tv_no_data) instanceof TextView) {
                ((TextView) noDataLayout.findViewById(R.id.tv_no_data)).setText(noDataText);
            }
            viewHolder = new NoDataViewHolder(noDataLayout);
            applyFullSpan(noDataLayout);
        } else if (viewType == ERROR_TYPE) {
            View errorLayout = LayoutInflater.from(context).inflate(R.layout.base_recycleview_item_load_error, parent, false);

            ViewStub errorViewStub = (ViewStub) errorLayout.findViewById(R.id.view_stub_load_data_error);
            errorViewStub.setLayoutResource(errorLayoutRes > 0 ? errorLayoutRes : R.layout.view_load_data_error);
            errorViewStub.inflate();
            if (!TextUtils.isEmpty(errorText) && errorLayout.findViewById(R.id.tv_load_data_error) != null && errorLayout.findViewById(R.id.tv_load_data_error) instanceof TextView) {
                ((TextView) errorLayout.findViewById(R.id.tv_load_data_error)).setText(errorText);
            }
            viewHolder = new ErrorViewHolder(errorLayout);
            applyFullSpan(errorLayout);
        } else {
            View contentView = LayoutInflater.from(context).inflate(R.layout.base_recycle_item_content, parent, false);
            try {
                ViewStub contentViewStub = (ViewStub) contentView.findViewById(R.id.view_stub);
                contentViewStub.setLayoutResource(getContentLayoutRes(viewType));
                contentViewStub.inflate();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) contentView.getLayoutParams();
            // With no data items the row height is fixed to the view's measured height; otherwise
            // the row wraps its content.
            if (getDataCount() == 0) {
                params.height = contentView.getMeasuredHeight();
            } else {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            }
            if (fullWidth)
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            // The padding fields become the row's outer margins, not the view's padding.
            params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
            contentView.setLayoutParams(params);

            // Perhaps requires the developer to inherit the ItemViewHolder to achieve
            ItemViewHolder itemViewHolder = createContentHolder(viewType, (ViewGroup) contentView);

            // The holder keeps only a weak reference to this adapter.
            itemViewHolder.bindAdapter(this);
            return itemViewHolder;
        }
        return viewHolder;
    }

    /**
     * Synchronized with the loading flag to avoid overlapping requests; loading is set in
     * onStart, which the request calls before it is queued.
     */
    public synchronized void loadNextPage() {
        // No request is made while one is running or when requestUrl is empty; with the default
        // hasMoreData of true, the loading footer then stays on screen.
        if (loading || TextUtils.isEmpty(requestUrl))
            return;
        ResponseCallback<T> loadMoreCallback = new ResponseCallback<T>() {
            @Override
            public void onStart() {
                loading = true;
                if (loadMoreListener != null)
                    loadMoreListener.onLoadStart();
            }

            @Override
            public void onFailure(String errorMessage) {
                // The footer index is read before the flags change. With 5 items it is 5.
                // Afterwards the count is 6 with the error view on, so row 5 changes to an error
                // row, or 5 with it off, so row 5 is removed.
                int position = getFooterPosition();
                loading = false;
                hasMoreData = false;
                loadFailed = true;
                // The footer row stays as an error row, or leaves when the error view is off.
                if (getItemCount() > position) {
                    notifyItemChanged(position);
                } else {
                    notifyItemRemoved(position);
                }
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadEnd(false, 0, null);
                }
            }

            @Override
            public void onSuccess(boolean success, String message, ArrayList<T> data, ApiResponse response) {
                if (success && data != null && data.size() > 0) {
                    if (items == null)
                        items = new ArrayList<>();
                    // Inserted data starts at the old footer index: that row changes and the rows
                    // after it (new items and any footer) are inserted.
                    int positionStart = getFooterPosition();
                    if (data.size() < pageSize)
                        hasMoreData = false;
                    if (dataTypeId != 0) {
                        for (BaseModel object : data) {
                            object.setHash(dataTypeId);
                        }
                    }
                    items.addAll(data);
                    notifyItemChanged(positionStart);
                    notifyItemRangeInserted(positionStart + 1, getItemCount() - positionStart - 1);
                    if (loadMoreListener != null)
                        loadMoreListener.onLoadEnd(true, data.size(), response);
                } else {
                    int position = getFooterPosition();
                    hasMoreData = false;
                    // A successful but empty page is not an error: it shows a no-data row if the
                    // list is empty and removes the footer otherwise. For example, 20 items leave
                    // 20 rows, so row 20 is removed.
                    loadFailed = !success;
                    // The footer row stays as a no-data or error row, or leaves when rows are shown.
                    if (getItemCount() > position) {
                        notifyItemChanged(position);
                    } else {
                        notifyItemRemoved(position);
                    }
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadEnd(false, 0, null);
                    }
                }
                loading = false;
            }
        };
        ModuleInitializer<T> requestLoader = new ModuleInitializer<>(requestUrl, itemClass, context, holderProvider);
        // This is the extraParams map itself, so offset and limit are written into it and
        // overwritten on the next call. With 40 items the request carries offset 40 and limit 20.
        LinkedHashMap<String, String> params = getRequestParams();
        if (sendPagingParams) {
            params.put(getOffsetKey(), String.valueOf(getOffset()));
            params.put(getLimitKey(), String.valueOf(getLimit()));
        }
        requestLoader.params = params;
        requestLoader.callback = loadMoreCallback;
        requestLoader.responseKey = dataKey;
        requestLoader.parser = arrayParser;
        requestLoader.useCache = useCache;
        // Kept so that reset can cancel the request that is in flight.
        requestTag = requestLoader.getRequestTag();
        requestLoader.execute();
    }

    protected LinkedHashMap<String, String> getRequestParams() {
        // Created lazily, so every call returns the same map.
        if (extraParams == null) {

            extraParams = new LinkedHashMap<>();
        }
        return extraParams;
    }

    protected String getOffsetKey() {
        return "offset";
    }

    protected int getOffset() {
        // The offset is the number of items already held, unless a CountProvider supplies another
        // count.
        return sizeProvider != null ? sizeProvider.getCount() : items.size();
    }

    protected String getLimitKey() {
        return "limit";
    }

    protected int getLimit() {
        return pageSize;
    }

    public void reset() {
        if (!TextUtils.isEmpty(requestTag)) {
            RequestManager.getInstance().cancelRequest(requestTag);
        }
        items.clear();
        // Resetting hasMoreData makes the footer a loading row again, and binding it requests the
        // first page. loadFailed is left as it is, but hasMoreData is tested first.
        hasMoreData = true;
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Attach and detach are forwarded only to content holders; footer holders get nothing.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).onDetached();
        }
    }

    /**
     * When it reports more, an extra footer row appears even with hasMoreData false, typed as
     * no-data.
     */
    public interface HasMoreProvider {
        boolean hasMore();
    }

    /**
     * Supplies the paging offset in place of the number of loaded items.
     */
    public interface CountProvider {
        int getCount();
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * Lets callers adjust a footer's inner view once, when its holder is created.
     */
    public interface ViewCallback {
        void onViewReady(View loadingOrErrorView);
    }

    /**
     * Inner classes, so their constructors can read this adapter's callbacks; each holder looks up
     * its footer's inner view by id.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public View loadingView;

        public LoadingViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.view_loading);
            if (loadingCallback != null)
                loadingCallback.onViewReady(loadingView);
        }
    }

    public class NoDataViewHolder extends RecyclerView.ViewHolder {
        public View noDataView;

        public NoDataViewHolder(View view) {
            super(view);
            noDataView = view.findViewById(R.id.view_no_data);
            if (noDataCallback != null)
                noDataCallback.onViewReady(noDataView);
        }
    }

    public class ErrorViewHolder extends RecyclerView.ViewHolder {
        public View errorView;

        public ErrorViewHolder(View view) {
            super(view);
            errorView = view.findViewById(R.id.view_load_data_error);
            if (errorCallback != null)
                errorCallback.onViewReady(errorView);
        }
    }
}
