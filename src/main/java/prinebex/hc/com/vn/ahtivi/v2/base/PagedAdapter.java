/*
 * Pages a list through the library paging adapter and names its request parameters page_index and
 * page_size.
 */
package prinebex.hc.com.vn.ahtivi.v2.base;

import android.content.Context;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.PagingAdapter;
import vn.com.mimenix.projectbase.model.BaseModel;

public class PagedAdapter extends PagingAdapter {

    public PagedAdapter(Context context, ArrayList<BaseModel> list) {
        super(context, list);
    }

    public PagedAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getOffsetKey() {
        return "page_index";
    }

    @Override
    protected int getOffset() {
        // Uses the count provider when present, else the number of whole pages loaded: 45 items
        // with a page size of 20 give 45 / 20 = 2.
        return countProvider != null ? countProvider.getCount() : items.size() / pageSize;
    }

    @Override
    protected String getLimitKey() {
        return "page_size";
    }

}
