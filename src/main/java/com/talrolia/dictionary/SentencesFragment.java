/*
 * Shows the six sentence categories as a two-column grid of icons and titles, and opens
 * SentenceDetailActivity for the tapped one. onCreateView builds the adapter with a click callback
 * that copies the category's id and name into the "id" and "title" extras the activity reads. The
 * adapter shares sentencesDataList by reference, and the list is filled right after the adapter is
 * attached. Each time a row is bound, its view holder gets a new click listener for the model now
 * at that position.
 */
package com.talrolia.dictionary;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SentencesFragment extends Fragment {
    private RecyclerView recyclerView;
    private SentencesAdapter sentencesAdapter;
    private List<SentencesModel> sentencesDataList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sentences,container,false);
        // init
        recyclerView = view.findViewById(R.id.recycler_view);
        // The callback sends the tapped model's id and name as the "id" and "title" extras;
        // SentenceDetailActivity shows only the pairs whose switch case matches that id.
        sentencesAdapter = new SentencesAdapter(sentencesDataList, new OnItemClickListener() {
            @Override
            public void onItemClick(SentencesModel sentencesModel) {
                Intent intent = new Intent(getActivity(),SentenceDetailActivity.class);
                intent.putExtra("id",sentencesModel.id);
                intent.putExtra("title",sentencesModel.name);
                getActivity().startActivity(intent);


            }
        });

        // Two columns, so the six categories form three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sentencesAdapter);

        //fill Array
        SentencesDataPrepare();
        return view;
    }

    /**
     * Category ids 0–5 must stay in step with the switch in SentenceDetailActivity.DataPrepare.
     * The list is filled after setAdapter but before the view is returned, so no notify call is
     * needed. It is emptied first, as the fragment may make its view again and keeps the list.
     */
    private void SentencesDataPrepare() {
        sentencesDataList.clear();
        sentencesDataList.add(new SentencesModel(0,"عمومی",R.drawable.ic_general));
        sentencesDataList.add(new SentencesModel(1,"فرودگاه و پرواز",R.drawable.ic_airport));
        sentencesDataList.add(new SentencesModel(2,"فروشگاه و خرید",R.drawable.ic_shop));
        sentencesDataList.add(new SentencesModel(3,"هتل",R.drawable.ic_hotel));
        sentencesDataList.add(new SentencesModel(4,"تاکسی",R.drawable.ic_taxi));
        sentencesDataList.add(new SentencesModel(5,"رستوران",R.drawable.ic_restaurant));

    }

    class SentencesAdapter extends RecyclerView.Adapter<SentencesAdapter.MyViewHolder>{

        private List<SentencesModel> sentencesModels;
        /**
         * Final and shared by every row; each view holder passes it the model it is currently
         * bound to.
         */
        private final OnItemClickListener listener;

        public SentencesAdapter(List<SentencesModel> sentencesModels,OnItemClickListener onItemClickListener){
            this.sentencesModels = sentencesModels;
            this.listener = onItemClickListener;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sentence_list_row,parent,false);
            return new MyViewHolder( itemView );
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            SentencesModel sentencesModel = sentencesModels.get(position);
            holder.image.setImageResource( sentencesModel.imageId );
            holder.title.setText( sentencesModel.name);

            // Binding replaces the row's click listener, so a recycled view reports the model now
            // at this position instead of the one it showed before.
            holder.bind(sentencesModels.get(position),listener);

        }

        @Override
        public int getItemCount() {
            return sentencesModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder{
            ImageView image;
            TextView title;

            public MyViewHolder(View view) {
                super(view);
                image = view.findViewById( R.id.image );
                title = view.findViewById( R.id.title );
            }
            /**
             * Captures the model in the listener, and the listener is set on the whole row, so a
             * tap anywhere on it selects that category.
             */
            public void bind(final SentencesModel sentencesModel, final OnItemClickListener
                    listener) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick (sentencesModel);
                    }
                });
            }
        }
    }
}
