/*
 * Lists the user's consultations one page at a time from consult_inbox and lets the user open a
 * new one. onCreateView wires the adapter to a load-more listener that raises the shared page
 * counter index and calls loadMore, which appends a placeholder row, then swaps it for the fetched
 * page or removes it and steps index back on failure. get_data loads a page into the same posts
 * list, shows no_item when the first page is empty and the no_net panel when the request fails;
 * that panel's refresh button retries. The floating button opens a dialog whose text goes to
 * open_consult, and success replaces this screen with a fresh View_Consult so the list starts
 * again from page 1.
 */
package com.velvolin.saudi.sofa.My_Fragment.Consult;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolin.saudi.sofa.Is_internet_connection;
import com.velvolin.saudi.sofa.Load_more.network.ServiceGenerator;
import com.velvolin.saudi.sofa.My_Adabter.Consult_adapter;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Consult.Consult;
import com.velvolin.saudi.sofa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the adapter's selection listener; onContactSelected takes no action.
 */
public class View_Consult extends Fragment implements Consult_adapter.ContactsAdapterListener {
    RecyclerView rec;
    FloatingActionButton fab;
    TextView no_item;
    View my_view;
    List<String> strings;
    /**
     * Backing list shared with Consult_adapter; this fragment changes it directly and then
     * notifies the adapter.
     */
    List<Consult> posts;
    String api_token;
    AVLoadingIndicatorView progress;
    Consult_adapter main_adabter;
    /**
     * Client created once in onCreateView and used by get_data, loadMore and Open_new_Consolt.
     */
    APiService api ;
    /**
     * Holds the last page number requested. It is advanced before each load-more request, and it
     * is stepped back if that request fails.
     */
    int index = 1;
    /**
     * no_net is shown when there is no connection or a load fails; tapping refresh calls get_data
     * again with the current index.
     */
    LinearLayout no_net,refresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.consult_parnt, container, false);
        ImageView icon_back = (ImageView)getActivity().findViewById(R.id.icon_back);
        // Clears the back icon in the activity toolbar, since this is a top-level screen.
        icon_back.setImageDrawable(null);
        TextView toolbarTitle = (TextView)getActivity().findViewById(R.id.text_);
        toolbarTitle.setText("استشارات");
        SharedPreferences preferences = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        api_token = preferences.getString("api_token", "");
        fab = (FloatingActionButton) my_view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               My_dialog_user_info();
            }
        });

        progress = (AVLoadingIndicatorView) my_view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        no_item = (TextView) my_view.findViewById(R.id.no_item);
        getActivity().setTitle("كل المنتجات ");
        TextView textView = (TextView)getActivity().findViewById(R.id.text_);
        refresh = my_view.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get_data(index);
            }
        });
        no_net = my_view.findViewById(R.id.no_net);
        rec = (RecyclerView) my_view.findViewById(R.id.all_posts);
        strings = new ArrayList<>();
        posts = new ArrayList<>();
        main_adabter = new Consult_adapter(getContext(), posts,this);

        main_adabter.setLoadMoreListener(new Consult_adapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The adapter can ask for more while the list is in a layout or scroll pass, and
                // RecyclerView does not allow adapter changes during that pass; posting defers the
                // placeholder insert until the pass is done.
                rec.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page number rises before the request, so after the initial page 1
                        // the first load-more asks for page 2.
                        index +=1;
                        loadMore(index);
                    }
                });
            }
        });
        // setHasFixedSize tells RecyclerView that content changes do not alter its own size, so
        // inserts and removals need not re-measure it.
        rec.setHasFixedSize(true);
        rec.setLayoutManager(new LinearLayoutManager(my_view.getContext()));
        rec.setAdapter(main_adabter);
        rec.setItemAnimator(new DefaultItemAnimator());
        api = ServiceGenerator.createService(APiService.class);
        // index is reset to 1 so the first request and later load-more calls count from the first
        // page.
        if (new Is_internet_connection().isNetworkConnected(getContext())){
            index = 1;
            get_data(1);
            no_net.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }else {
            progress.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }


        return my_view;
    }

    private void loadMore(int index) {
        // The placeholder Consult("load") marks a loading row at the end. It is removed once the
        // request succeeds or fails; after a failure the page is asked again when the last row is
        // bound next.
        posts.add(new Consult("load"));
        // The placeholder was just appended, so its position is size - 1.
        main_adabter.notifyItemInserted(posts.size() - 1);
        api.consult_inbox(api_token,index).enqueue(new Callback<List<Consult>>() {
            @Override
            public void onResponse(Call<List<Consult>> call, Response<List<Consult>> response) {
                if (response.isSuccessful()){
                    // The placeholder is removed before the page is appended, so it does not stay
                    // between old and new rows.
                    posts.remove(posts.size() - 1);
                    List<Consult> result = response.body();
                    if (result.size()>0 ){
                        posts.addAll(result);
                    }else {
                        main_adabter.setMoreDataAvailable(false);
                        //telling adapter to stop calling load more as no more server data available
                        Toast.makeText(my_view.getContext(),"No More Data Available",Toast.LENGTH_LONG).show();
                    }
                    // Called in both successful outcomes, after posts has lost the placeholder and
                    // possibly gained a page.
                    main_adabter.notifyDataChanged();
                }else {
                    posts.remove(posts.size() - 1);
                    // After the removal, size equals the placeholder's former position; for
                    // example, with 11 rows the placeholder sat at 10, and size is now 10.
                    main_adabter.notifyItemRemoved(posts.size());
                main_adabter.setLoading(false);
                    // View_Consult.this is needed because the parameter index hides the field of
                    // the same name.
                    View_Consult.this.index -= 1;
                    Toast.makeText(my_view.getContext(),"fail",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Consult>> call, Throwable t) {
                posts.remove(posts.size() - 1);
                main_adabter.notifyItemRemoved(posts.size());
                    main_adabter.setLoading(false);
                View_Consult.this.index -= 1;
                Toast.makeText(my_view.getContext(),"Cant Get Data , Try Again",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the given page and appends it to posts without clearing earlier rows. An empty
     * successful page shows no_item, a non-success response only shows a toast, and a network
     * failure hides the spinner and shows the no_net panel.
     */
    public void get_data(int index) {
        progress.setVisibility(View.VISIBLE);
        no_net.setVisibility(View.GONE);
        api.consult_inbox(api_token,index).enqueue(new Callback<List<Consult>>() {
            @Override
            public void onResponse(Call<List<Consult>> call, Response<List<Consult>> response) {
                if (response.isSuccessful()){
                    progress.setVisibility(View.GONE);
                    if (response.body().size() >0){
                        posts.addAll(response.body());
                        main_adabter.notifyDataChanged();
                        progress.setVisibility(View.GONE);
                    }else {
                        no_item.setVisibility(View.VISIBLE);
                    }
                }else {
                    Toast.makeText(getContext(),"fail",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Consult>> call, Throwable t) {
                progress.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the new-consultation dialog. A non-empty entry goes to Open_new_Consolt together with
     * the dialog's spinner and the dialog itself, and the cancel button only dismisses it.
     */
    public void My_dialog_user_info() {
        final Dialog dialog;
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.custom_open_consult);
        dialog.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.my_rounded_bg));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        //--Widget
        Button item_done = (Button) dialog.findViewById(R.id.item_done);
        Button item_cancel = (Button) dialog.findViewById(R.id.item_cancel);
        final EditText text_title = dialog.findViewById(R.id.text_title);
        final AVLoadingIndicatorView load = (AVLoadingIndicatorView) dialog.findViewById(R.id.loading);
        //--Action
        item_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _title = text_title.getText().toString();
                // Only an empty string is rejected; text made of spaces is still sent.
                if (!_title.equals("")) {
                    Open_new_Consolt(_title, load, dialog);
                } else {
                    Toast.makeText(getContext(),"يرجى كتابه استشاره",Toast.LENGTH_SHORT).show();
                }
            }
        });
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the text as a new consultation with the shared client. On success it closes the dialog
     * and replaces R.id.fram with a new View_Consult, which reloads from page 1. On failure it
     * hides the spinner and keeps the dialog open for another try.
     */
    public void Open_new_Consolt(String content,final AVLoadingIndicatorView load,final Dialog dialog){
        load.setVisibility(View.VISIBLE);
        api.open_consult(api_token,content).enqueue(new Callback<Consult>() {
            @Override
            public void onResponse(Call<Consult> call, Response<Consult> response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids calling getContext or getFragmentManager on a detached fragment.
                if (getActivity() == null) return;
                if (response.isSuccessful()){
                    Toast.makeText(getContext(),"تم اضافه الاستشاره بنجاح",Toast.LENGTH_SHORT).show();
                    load.setVisibility(View.GONE);
                    dialog.dismiss();
                    getFragmentManager().beginTransaction().replace(R.id.fram,new View_Consult()).commit();
                }else {
                    Toast.makeText(getContext(),"فشل ألاضافه ",Toast.LENGTH_SHORT).show();
                    load.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Consult> call, Throwable t) {
                if (getActivity() == null) return;
                load.setVisibility(View.GONE);
                Toast.makeText(getContext(),"فشل",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onContactSelected(Consult consult) {

    }
}
