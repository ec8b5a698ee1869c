/*
 * Shows sample quotes read from the quote.json asset and returns the one the user taps to the host
 * activity. onViewCreated parses the asset into a QuoteResponse and copies its lists into the
 * fragment's quoteList and quoteByCatList fields. It then attaches QuoteAdapter for a flat list or
 * QuoteCategoryAdapter for an expandable list by category. Both adapters read those fields
 * directly rather than holding copies. A tap puts the quote into the result under
 * EXTRA_SELECTED_QUOTE with RESULT_OK and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.gson.Gson;
import com.ui.template.ExpandableRecyclerView;

import java.util.ArrayList;

public class TemplateListFragment extends BaseFragment {

    private static String TAG = TemplateListFragment.class.getSimpleName();

    /**
     * The key under which the chosen quote string is returned in the result intent.
     */
    public static final String EXTRA_SELECTED_QUOTE = "selected_quote";

    private RecyclerView listQuoteBtCat;
    private RecyclerView listQuote;

    /**
     * Shared with the adapters; both lists are cleared and refilled from the parsed asset in
     * onViewCreated.
     */
    ArrayList<String> quoteList = new ArrayList<>();
    ArrayList<QuoteCategory> quoteByCatList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Sample Wishes");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain both listQuoteBtCat and listQuote, because onViewCreated uses
        // them without null checks.
        View view = inflater.inflate(R.layout.fragment_template_list, container, false);
        listQuoteBtCat = (RecyclerView) view.findViewById(R.id.listQuoteBtCat);
        listQuote = (RecyclerView) view.findViewById(R.id.listQuote);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listQuoteBtCat.setLayoutManager(new LinearLayoutManager(getActivity()));
        listQuote.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Gson returns null for null or empty input; in that case neither branch below runs, and
        // both lists keep the visibility set in the layout.
        String mData = AssetUtils.readAsset(getActivity(), "quote.json");
        Gson gson = new Gson();
        QuoteResponse quoteResponse = gson.fromJson(mData, QuoteResponse.class);

        // The flat-list branch shows listQuote and hides the category list.
        if (quoteResponse != null && quoteResponse.getQuoteList() != null) {
            listQuoteBtCat.setVisibility(View.GONE);
            listQuote.setVisibility(View.VISIBLE);

            quoteList.clear();
            quoteList.addAll(quoteResponse.getQuoteList());

            Log.i(TAG, "quoteList:" + (quoteList != null ? quoteList.toString() : ""));

            QuoteAdapter quoteAdapter = new QuoteAdapter(getActivity());
            listQuote.setAdapter(quoteAdapter);
        }
        Log.i(TAG, "quoteByCatList:" + (quoteByCatList != null ? quoteByCatList.toString() : ""));

        // This runs after the flat branch, so when the JSON has both keys, the category list is
        // the one left visible with its adapter attached, and the flat list is hidden.
        if (quoteResponse != null && quoteResponse.getQuoteByCatList() != null) {
            listQuoteBtCat.setVisibility(View.VISIBLE);
            listQuote.setVisibility(View.GONE);

            quoteByCatList.clear();
            quoteByCatList.addAll(quoteResponse.getQuoteByCatList());

            QuoteCategoryAdapter quoteCategoryAdapter = new QuoteCategoryAdapter();
            listQuoteBtCat.setAdapter(quoteCategoryAdapter);

            quoteCategoryAdapter.setOnChildItemClickListener(new ExpandableRecyclerView.OnChildItemClickListener() {
                @Override
                public void onChildItemClick(int groupIndex, int childIndex) {
                    // Only a non-null, non-empty quote is returned; a tap on an empty string does
                    // nothing.
                    if (quoteByCatList != null && quoteByCatList.get(groupIndex) != null
                            && quoteByCatList.get(groupIndex).getQuote_list() != null
                            && quoteByCatList.get(groupIndex).getQuote_list().get(childIndex) != null) {
                        if (quoteByCatList.get(groupIndex).getQuote_list().get(childIndex).length() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_SELECTED_QUOTE, quoteByCatList.get(groupIndex).getQuote_list().get(childIndex));
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                }
            });

        }
    }

    /**
     * The adapter for the expandable category list: each QuoteCategory is a group showing its
     * name, and each of its quotes is a child row. The on... overrides delegate to the create and
     * bind helpers below, and the bind helpers call the base adapter's bind methods first so
     * ExpandableAdapter's own binding still runs.
     */
    public class QuoteCategoryAdapter extends ExpandableRecyclerView.ExpandableAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
            return createGroupHolder(parent);
        }

        @Override
        public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int childType) {
            return createChildHolder(parent, childType);
        }

        @Override
        public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupIndex) {
            bindGroupHolder((ExpandableRecyclerView.GroupViewHolder) holder, groupIndex);
        }

        @Override
        public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex) {
            bindChildHolder((ExpandableChildViewHolder) holder, groupIndex, childIndex);
        }

        @Override
        public int getGroupItemCount() {
            return quoteByCatList.size();
        }

        @Override
        public int getChildItemCount(int groupIndex) {
            // Each category must have a non-null quote_list, because its size is read here without
            // a check.
            return quoteByCatList.get(groupIndex).getQuote_list().size();
        }

        @Override
        public int getChildItemViewType(int groupIndex, int childIndex) {
            // All child rows share one view type, so a single holder class serves them.
            return 1;
        }

        protected ExpandableRecyclerView.GroupViewHolder createGroupHolder(ViewGroup parent) {
            return new ExpandableRecyclerView.GroupViewHolder(parent.getContext());
        }

        protected ExpandableChildViewHolder createChildHolder(ViewGroup parent, int childType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.template_expandable_child_item, parent, false);
            return new ExpandableChildViewHolder(view);
        }

        public void bindGroupHolder(ExpandableRecyclerView.GroupViewHolder holder, int groupIndex) {
            super.onBindGroupViewHolder(holder, groupIndex);
            holder.setText(getCategoryName(groupIndex));
        }

        public void bindChildHolder(ExpandableChildViewHolder holder, int groupIndex, int childIndex) {
            super.onBindChildViewHolder(holder, groupIndex, childIndex);
            holder.textView.setText(getQuoteText(groupIndex, childIndex));
        }

        /**
         * The holder for a quote row; it looks up the txtQuote view once, at creation.
         */
        class ExpandableChildViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            ExpandableChildViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.txtQuote);
            }
        }

        public String getCategoryName(int groupIndex) {
            return quoteByCatList.get(groupIndex).getQuot_category();
        }

        public String getQuoteText(int groupIndex, int childIndex) {
            return quoteByCatList.get(groupIndex).getQuote_list().get(childIndex);
        }
    }

    /**
     * The adapter for the flat quote list; its rows reuse the template_expandable_child_item
     * layout and each shows one string from quoteList.
     */
    public class QuoteAdapter extends RecyclerView.Adapter {

        private Context context;

        public QuoteAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createQuoteViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindQuote((QuoteViewHolder) holder, position);

        }

        @Override
        public int getItemCount() {
            return quoteList.size();
        }

        public QuoteViewHolder createQuoteViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.template_expandable_child_item, parent, false);
            return new QuoteViewHolder(view);
        }

        public void bindQuote(QuoteViewHolder quoteViewHolder, int position) {
            // The quote is captured as a final local, so each row's listener returns the text
            // bound to that row. Because rows are recycled, the listener is set again on every
            // bind.
            final String quote = quoteList.get(position);
            quoteViewHolder.quoteText.setText(quote);

            quoteViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SELECTED_QUOTE, quote);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        }

        class QuoteViewHolder extends RecyclerView.ViewHolder {

            private TextView quoteText;

            public QuoteViewHolder(View itemView) {
                super(itemView);
                quoteText = (TextView) itemView.findViewById(R.id.txtQuote);
            }
        }
    }
}
