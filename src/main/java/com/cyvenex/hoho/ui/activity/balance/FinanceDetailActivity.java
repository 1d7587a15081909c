/*
 * Shows the user's transaction history as a paged list. onAuthStarted sets up the toolbar and the
 * empty and error views, sends the request for page 0 with 10 items, and builds the adapter over
 * the shared transactions list. Each response goes through showTransactions, which uses loadMode
 * to choose between first-page handling and load-more handling. Reaching the end of the list calls
 * onLoadMoreRequested, which moves page forward and requests again. Tapping a row opens the order
 * detail screen for that transaction.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.TransactionAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.TransactionDetailDTO;

import java.util.ArrayList;
import java.util.List;

public class FinanceDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    TopView topView;
    RecyclerView recyclerView;

    private TransactionAdapter adapter;
    private List<TransactionDetailDTO> transactions;
    /**
     * page starts at zero and rises by one on each load-more. pageSize is set to 10 in initData
     * and is not changed after that.
     */
    private int page, pageSize;
    // 1: first page, 2: next page
    private int loadMode;
    /**
     * The adapter shows one of these in place of rows: emptyView when the first page is empty,
     * errorView when the first page fails.
     */
    private View emptyView, errorView;

    /**
     * Runs once the views are bound. initData sends the first request before initAdapter creates
     * the adapter that showTransactions writes to.
     */
    void onAuthStarted() {
        initViews();
        initData();
        initAdapter();
    }

    private void initViews() {
        topView.setAppTitle(R.string.str_detailed);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both views are inflated against the RecyclerView's parent with attachToRoot false. They
        // get that parent's layout params but stay detached until the adapter shows them as its
        // empty view.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty, (ViewGroup) recyclerView.getParent(), false);
        errorView = getLayoutInflater().inflate(R.layout.layout_error, (ViewGroup) recyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(getString(R.string.str_empty_detailed));
    }

    private void initData() {
        transactions = new ArrayList<>();
        page = 0;
        pageSize = 10;
        loadMode = 1;
        showLoading();
        requestTransactions(page, pageSize);
    }

    /**
     * On success, a null list only hides the loading indicator. On failure, showTransactions(null)
     * shows the error view on the first page, or marks a load-more as failed.
     */
    void requestTransactions(int page, int pageSize) {
        SyncApi.getInstance().getTransactionDetails(page, pageSize, context, new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                // The cast to a raw List is unchecked, so the elements are taken to be
                // TransactionDetailDTO.
                onTransactionsLoaded((List) response);
            }

            public void onTransactionsLoaded(List<TransactionDetailDTO> transactionDTOList) {
                FinanceDetailActivity.this.hideLoading();
                if (transactionDTOList != null) {
                    FinanceDetailActivity.this.showTransactions(transactionDTOList);
                }
            }

            @Override
            public void failed(String reason, int code) {
                hideLoading();
                showTransactions(null);
                if (loadMode == 2) {
                    // Undoes the page++ from onLoadMoreRequested, so a retried load-more asks for
                    // the same page. For example, if page 1 fails, page goes back to 0 and the
                    // next attempt requests page 1 again.
                    FinanceDetailActivity.this.page--;
                }
            }
        });
    }

    /**
     * In loadMode 1 (first page), null shows errorView, an empty list shows emptyView, and rows
     * are inserted at position 0. In loadMode 2 (load-more), null marks the load as failed, an
     * empty list ends loading, and rows are appended before loading is completed. Any other mode
     * does nothing.
     */
    void showTransactions(List<TransactionDetailDTO> transactionDTOList) {
        switch (loadMode) {
            case 1:
                if (transactionDTOList == null) {
                    adapter.setEmptyView(errorView);
                } else {
                    if (transactionDTOList.size() == 0) {
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.addData(0, transactionDTOList);
                    }
                }
                break;
            case 2:
                if (transactionDTOList == null) {
                    adapter.loadMoreFail();
                } else {
                    if (transactionDTOList.size() == 0) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.addData(transactionDTOList);
                        adapter.loadMoreComplete();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The click listener indexes into transactions, the same list handed to the adapter, so a
     * row's position maps directly to its DTO.
     */
    private void initAdapter() {
        adapter = new TransactionAdapter(transactions, this);
        adapter.setOnLoadMoreListener(this);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                openDetail(transactions.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Compares the total number of rows held, not the size of the last page, with
                // pageSize. With 7 rows, load-more ends at once; with 10 or more, the next page is
                // requested.
                if (adapter.getData().size() < pageSize) {
                    adapter.loadMoreEnd(true);
                } else {
                    loadMode = 2;
                    // Raised before the request is sent; the failure path lowers it again.
                    page++;
                    requestTransactions(page, pageSize);
                }
            }
        });
    }

    /**
     * Hands the tapped DTO to OrderDetailActivity_ through its builder.
     */
    private void openDetail(TransactionDetailDTO transaction) {
        OrderDetailActivity_.builder(this).transaction(transaction).start();
    }
}
