/*
 * Shows the messages of one consultation, handed in as a parcelable list under the argument
 * "list", and lets the user post replies to it. onCreateView reads the login token, tells the
 * server the thread has been read, and binds the list to a ChatAdapter scrolled to the newest
 * message. The send button posts the typed text to send_consult using the consultation id of the
 * first message, and appends a locally built Message only after the server accepts it. A global
 * layout listener keeps the last message in view while the keyboard is open; it is added in
 * onCreateView and removed in onDestroyView. A second reply path through a dialog sends the text
 * and then swaps this screen for the consultation list.
 */
package com.velvolin.saudi.sofa.My_Fragment.Consult;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.velvolin.saudi.sofa.Load_more.network.ServiceGenerator;
import com.velvolin.saudi.sofa.My_Adabter.ChatAdapter;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Consult.Consult;
import com.velvolin.saudi.sofa.My_model.Consult.Message;
import com.velvolin.saudi.sofa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Child_Consult extends Fragment {
    RecyclerView rec;
    TextView no_item;
    View my_view;
    /**
     * Token read from the "login" preferences and sent with every request; it is an empty string
     * when no token was stored.
     */
    String api_token;
    AVLoadingIndicatorView progress;
    /**
     * The thread shown on screen, taken from the fragment arguments and given to the ChatAdapter
     * in get_data; the send path and both dialogs read the consultation id from its first element.
     */
    ArrayList<Message> list;
    ImageButton send;
    EditText consult ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        my_view = inflater.inflate(R.layout.consult_chat, container, false);
        // The listener is a field so the same instance can be removed in onDestroyView.
        my_view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        SharedPreferences preferences = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        api_token = preferences.getString("api_token", "");
        send = my_view.findViewById(R.id.send);
        consult = my_view.findViewById(R.id.message_text);

       send.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The id comes from the first message, so with an empty list there is nothing to
               // send to.
               if (list.isEmpty()) return;
               final APiService api = ServiceGenerator.createService(APiService.class);
               // Every reply goes to the consultation of the first message in the list.
               String _id = String.valueOf(list.get(0).getConsultId());
               final Message message = new Message();
               String text = consult.getText().toString();
               message.setText(text);
               Date currentTime = Calendar.getInstance().getTime();
               // The timestamp is made on the device, not taken from the server reply; hh is the
               // 12-hour field, so 15:30 is written as 03:30.
               message.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd hh:mm").format(currentTime));
               message.setUserId(1);
               // The field is cleared before the request returns; a failed send puts the text back.
               consult.getText().clear();

               // text was captured before the field was cleared, so both failure paths can put
               // back exactly what the user typed.
               api.send_consult(_id,api_token,text).enqueue(new Callback<Consult>() {
                   @Override
                   public void onResponse(Call<Consult> call, Response<Consult> response)  {
                       if (response.isSuccessful()) {
                           ((ChatAdapter)rec.getAdapter()).addMessageToList(message);
                           // After the append, the new message is at index getItemCount() - 1; for
                           // example, 5 items scroll to position 4.
                           rec.scrollToPosition(((ChatAdapter)rec.getAdapter()).getItemCount() -1);
                       } else {
                           consult.setText(text);
                           Toast.makeText(my_view.getContext(), "فشل", Toast.LENGTH_SHORT).show();
                       }
                   }

                   @Override
                   public void onFailure(Call<Consult> call, Throwable t) {
                       consult.setText(text);
                       Toast.makeText(my_view.getContext(), "فشل", Toast.LENGTH_SHORT).show();
                   }
               });
           }
       });

        progress = (AVLoadingIndicatorView) my_view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        no_item = (TextView) my_view.findViewById(R.id.no_item);
        // Blanks the activity title and the toolbar text view so no leftover title from the
        // previous screen shows.
        getActivity().setTitle("  ");
        TextView textView = (TextView)getActivity().findViewById(R.id.text_);
        textView.setText(" ");



        Bundle bun = this.getArguments();
        if(getArguments() !=null) {
            // The thread arrives already loaded; this fragment never fetches messages itself.
            list = bun.getParcelableArrayList("list");
        }
        // The read mark needs the consultation id, which comes from the first message, so it is
        // only sent when at least one message exists.
        if(list.size()>0){
            is_read(String.valueOf(list.get(0).getConsultId().intValue()));
        }

        rec = (RecyclerView) my_view.findViewById(R.id.all_posts);
        // get_data must run after rec is looked up, because it sets the adapter and layout manager
        // on it.
        get_data();

        return my_view;
    }


    // Keeps the chat scrolled to the last message while the soft keyboard is shown
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // A large gap between the window's root height and this fragment's height is taken to
            // mean the soft keyboard is open. For example, at density 3 the 200 dp threshold is
            // 600 px; a root of 2000 px and a view of 1200 px give a gap of 800, so the list
            // scrolls to the end.
            int rootViewHeight = my_view.getRootView().getHeight();
            int viewHeight = my_view.getHeight();
            int heightDiff = rootViewHeight - viewHeight;
            if (heightDiff > dpToPx(getContext(), 200)) {
                rec.scrollToPosition(((ChatAdapter)rec.getAdapter()).getItemCount() -1);

            }
        }
    };

    /**
     * applyDimension multiplies the dp value by the display density, for example 200 dp at density
     * 2.0 gives 400 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }


    /**
     * Nothing is loaded over the network here: the list already given to the fragment is bound to
     * a new ChatAdapter in a single-column LinearLayoutManager and scrolled to its last item, so
     * the progress indicator is hidden straight away.
     */
    public void get_data() {
        progress.setVisibility(View.VISIBLE);
        ChatAdapter adapter = new ChatAdapter(list, getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        rec.setLayoutManager(mLinearLayoutManager);
        rec.setAdapter(adapter);
        rec.scrollToPosition(((ChatAdapter)rec.getAdapter()).getItemCount() -1);
            progress.setVisibility(View.GONE);


    }

    /**
     * Opens the reply dialog. It reads the consultation id from the first message and, on a
     * non-empty entry, hands the text, spinner and dialog to send_new_Consolt.
     */
    public void My_dialog_user_info() {
        final Dialog dialog;
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.custom_open_consult);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        String id = String.valueOf(list.get(0).getConsultId());
        //--Widget
        Button item_done = (Button) dialog.findViewById(R.id.item_done);
        final EditText text_title = dialog.findViewById(R.id.text_title);
        text_title.setHint("اكتب رد ");

        final AVLoadingIndicatorView load = (AVLoadingIndicatorView) dialog.findViewById(R.id.loading);


        //--Action
        item_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _title = text_title.getText().toString();
                // Only an empty string is rejected; text made of spaces is still sent.
                if (!_title.equals("")) {
                    send_new_Consolt(id, _title, load, dialog);
                } else {
                    Toast.makeText(getContext(), "يرجى كتابه استشاره", Toast.LENGTH_SHORT).show();
                }
            }
        });


        dialog.show();
    }

    /**
     * Builds a one-off Retrofit client with a Gson converter against ApiServiceFactory.BASE_URL
     * for this call. On success it replaces the container R.id.fram with a new View_Consult, which
     * reloads the list from the first page, then hides the spinner and closes the dialog. On any
     * failure the dialog stays open so the text can be sent again.
     */
    public void send_new_Consolt(String id, String content, final AVLoadingIndicatorView load, final Dialog dialog) {
        load.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService api = retrofit.create(APiService.class);
        api.send_consult(id, api_token, content).enqueue(new Callback<Consult>() {
            @Override
            public void onResponse(Call<Consult> call, Response<Consult> response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids calling getContext or getFragmentManager on a detached fragment.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), "تم اضافه رد بنجاح", Toast.LENGTH_SHORT).show();
                    getFragmentManager().beginTransaction().replace(R.id.fram, new View_Consult()).commit();
                    load.setVisibility(View.GONE);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "فشل ألاضافه ", Toast.LENGTH_SHORT).show();
                    load.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Consult> call, Throwable t) {
                if (getActivity() == null) return;
                load.setVisibility(View.GONE);
                Toast.makeText(getContext(), "فشل", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tells the server that the consultation with this id has been read. It uses its own Retrofit
     * client like send_new_Consolt, and both callbacks leave the screen unchanged.
     */
    public void is_read(String id){
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService api = retrofit.create(APiService.class);
        api.is_read(id,api_token).enqueue(new Callback<Consult>() {
            @Override
            public void onResponse(Call<Consult> call, Response<Consult> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<Consult> call, Throwable t) {

            }
        });
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onCreateView, so it stops reading my_view and rec once the
        // view is gone.
        my_view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Binds messages to consult_child_view rows. A user id of 0 gets the sender label, left
     * alignment, a green bubble stroke and a left-pointing arrow. Any other id hides the label and
     * aligns the bubble to the right.
     */
    public class My_adapter extends RecyclerView.Adapter<My_adapter.My_Holdler> {
        Context context;
        List<Message> posts;

        public My_adapter(Context context, List<Message> posts) {
            this.context = context;
            this.posts = posts;
        }

        @NonNull
        @Override
        public My_Holdler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.consult_child_view, viewGroup, false);
            return new My_Holdler(v);
        }

        @Override
        public void onBindViewHolder(@NonNull My_Holdler holder, int i) {

            if (posts.get(i).getUserId() == 0) {
                holder.item_sender.setText("الاداره");
                holder.liner.setGravity(Gravity.LEFT);
                holder.bubbleLinearLayout.setStrokeColor(Color.GREEN);
                holder.bubbleLinearLayout.setArrowDirection(ArrowDirection.LEFT);
            } else {
                holder.item_sender.setText("");
                holder.item_sender.setVisibility(View.GONE);
                holder.liner.setGravity(Gravity.RIGHT);
                holder.bubbleLinearLayout.setArrowDirection(ArrowDirection.RIGHT);
            }
            // Concatenating with "" turns the value into a string, so a null text is shown as the
            // word null instead of throwing.
            holder.item_message.setText(posts.get(i).getText() + "");
            holder.item_date.setText(posts.get(i).getCreatedAt() + "");


        }


        @Override
        public int getItemCount() {
            return posts.size();
        }


        /**
         * Looks up the bubble, the three text views and the alignment container once per row view,
         * so binding does not search the layout again.
         */
        public class My_Holdler extends RecyclerView.ViewHolder {


            BubbleLayout bubbleLinearLayout;
            TextView item_sender;
            TextView item_message;
            TextView item_date;
            LinearLayout liner;


            public My_Holdler(@NonNull View itemView) {
                super(itemView);

                bubbleLinearLayout = itemView.findViewById(R.id.user_message_text);
                item_sender = itemView.findViewById(R.id.sender);
                item_message = itemView.findViewById(R.id.message);
                item_date = itemView.findViewById(R.id.date);
                liner = itemView.findViewById(R.id.liner_);


            }
        }
    }

}
