/*
 * Shows a chat thread as one row per Message. Every row layout holds both a guest bubble and a
 * user bubble, and binding shows exactly one of them. A user id of 0 puts the message on the guest
 * side, and any other id puts it on the user side. addMessageToList appends to the list passed to
 * the constructor, which is held by reference, so the caller's list grows too.
 */
package com.velvolin.saudi.sofa.My_Adabter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.library.bubbleview.BubbleTextView;
import com.velvolin.saudi.sofa.My_model.Consult.Message;
import com.velvolin.saudi.sofa.R;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    List<Message> chatMessageList;
    Context context;


    /**
     * Caches both sides' views, so binding only toggles visibility and sets text.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        LinearLayout guestChatMessageLayout;
        LinearLayout userChatMessageLayout;
        BubbleTextView userMessageText;
        TextView userMessageDate;
        BubbleTextView guestMessageText;
        TextView guestMessageDate;

        public ChatViewHolder(View itemView) {
            super(itemView);

            userChatMessageLayout = (LinearLayout) itemView.findViewById(R.id.user_chat_message);
            guestChatMessageLayout = (LinearLayout) itemView.findViewById(R.id.guest_chat_message);
            userMessageText = (BubbleTextView) itemView.findViewById(R.id.user_message_text);
            guestMessageText = (BubbleTextView) itemView.findViewById(R.id.guest_message_text);
            guestMessageDate = (TextView) itemView.findViewById(R.id.guest_message_date);
            userMessageDate = (TextView) itemView.findViewById(R.id.user_message_date);

        }
    }

    public ChatAdapter(List<Message> chatMessageList, Context context) {
        this.chatMessageList = chatMessageList;
        this.context = context;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_layout,parent,false);

        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {

        Message message = chatMessageList.get(position);

        // The user id alone chooses the side: 0 goes to the guest bubble, and every other value
        // goes to the user bubble.
        if (message.getUserId() == 0) {

            // Each branch hides one side and shows the other, since a recycled row may have
            // last shown the opposite sender.
            holder.userChatMessageLayout.setVisibility(View.GONE);
            holder.guestChatMessageLayout.setVisibility(View.VISIBLE);
            holder.guestMessageText.setText(message.getText());
            holder.guestMessageDate.setText(message.getCreatedAt());

        } else {
            holder.guestChatMessageLayout.setVisibility(View.GONE);
            holder.userChatMessageLayout.setVisibility(View.VISIBLE);

            holder.userMessageText.setText(message.getText());
            holder.userMessageDate.setText(message.getCreatedAt());
        }
    }


    @Override
    public int getItemCount() {
        return chatMessageList.size() ;
    }

    /**
     * Appends to the end and notifies only that index. For example, with 4 messages the new one
     * lands at index 4 and only row 4 is inserted and bound.
     */
    public void addMessageToList(Message newMessage){

        chatMessageList.add(newMessage);
        notifyItemInserted(chatMessageList.size() - 1);
        notifyItemRangeChanged(chatMessageList.size() - 1, 1);
    }
}
