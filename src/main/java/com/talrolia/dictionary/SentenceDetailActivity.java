/*
 * Shows the Persian–English sentence pairs for one category, chosen by an integer id passed in the
 * launching intent. onCreate picks the light or dark theme from stored preferences, sets up the
 * toolbar and its title, and attaches an adapter over dataList. DataPrepare then fills that same
 * list from a fixed switch. The inner adapter holds the activity's list by reference and binds
 * each pair into a row with two text views. The activity closes when the id is missing or has no
 * matching case, and also when the toolbar's up arrow is pressed.
 */
package com.talrolia.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SentenceDetailActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SentenceDetailAdapter sentenceDetailAdapter;
    private SharedPreferences setting;
    private String title;
    /**
     * Shared with SentenceDetailAdapter by reference; DataPrepare appends to it after the adapter
     * is attached. Nothing here clears it, so it starts empty only because each activity instance
     * creates a new list.
     */
    private List<SentencesDetailModel> dataList = new ArrayList<>();

    /**
     * Read from preferences in onCreate; false is also the fallback if reading throws.
     */
    boolean isDarkTheme = false;
    /**
     * -1 means no category. It stays -1 when the intent has no "id" extra or carries -1 itself,
     * and onCreate then finishes.
     */
    int id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception while reading the "isDark" flag falls back to the light theme instead of
        // failing the launch.
        try{
            setting = getSharedPreferences("perfes", MODE_PRIVATE);
            isDarkTheme = setting.getBoolean("isDark", false);
        }catch(Exception e){
            isDarkTheme = false;
        }

        // setTheme runs before super.onCreate and setContentView so the views inflated below use
        // the chosen theme.
        if (isDarkTheme) {
            setTheme(R.style.dark_AppTheme);
        }else{
            setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentence_detail);
        Toolbar myToolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(myToolbar);
        // Non-null here because setSupportActionBar was just called. The built-in title is hidden
        // because tvtoolbartitle shows the category name, and home-as-up shows the back arrow
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView textView = findViewById(R.id.tvtoolbartitle);

        // id and title are read only when "id" is present; the toolbar text is a fixed prefix
        // followed by the title sent by SentencesFragment.
        if (getIntent().hasExtra("id")) {
            id = getIntent().getIntExtra("id",-1);
            title = getIntent().getStringExtra("title");
            textView.setText("جملات کاربردی "+ title);

        }

        // finish() only schedules the close and does not leave onCreate, so the list setup and
        // DataPrepare still run; for -1, DataPrepare reaches its default branch and calls finish()
        // again.
        if (id == -1) {
            finish();
        }

        // init
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter gets dataList itself, so the rows DataPrepare adds afterwards are the ones
        // it counts and binds. The list is filled before onCreate returns and before the first
        // layout, so no notify call is needed.
        sentenceDetailAdapter = new SentenceDetailAdapter(dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sentenceDetailAdapter);

        // Fill array
        DataPrepare(id);
    }

    /**
     * Appends the fixed sentence pairs for category id to dataList, in the order they will appear
     * on screen. Ids 0–5 match the categories built in SentencesFragment; for example, id 2 adds
     * two pairs, so getItemCount returns 2. The list is never cleared here, so a second call with
     * the same id would append the same pairs again.
     */
    private void DataPrepare(int id) {

        switch (id) {
            case 0:
                dataList.add(new SentencesDetailModel("ممکنه بتونی با من بیای فیلم ببینیم؟","Is there any chance you’d come to movies with me?"));
                dataList.add(new SentencesDetailModel("نمیدونم جان امروز کجاست؛ اون هیچ وقت سر کار نمیاد!","I don’t know where John is today, he never showed up at work!"));
                dataList.add(new SentencesDetailModel("ممنون برای","Thanks for you"));
                dataList.add(new SentencesDetailModel("خیلی خوشحال شدم که هفته گذشته دوباره شما را دیدم","Good to see you again last week"));
                dataList.add(new SentencesDetailModel("امیدوارم در آینده باز هم شما را ببینم","Look forward to seeing you soon"));
                dataList.add(new SentencesDetailModel("با نوشتن اسم کوچک خود نامه را تمام کنید","Finish by signing your first name"));
                break;
            case 1:
                dataList.add(new SentencesDetailModel("یک بلیط می خواهم.","I would like to buy a ticket, please."));
                dataList.add(new SentencesDetailModel("رزرو کرده اید؟","Have you made a reservation? / Have you booked a seat?"));
                dataList.add(new SentencesDetailModel("ترجیح می دهید با کدام شرکت هوایی مسافرت کنید؟","Which airline do you prefer to fly with?"));
                dataList.add(new SentencesDetailModel("ایران ایر را ترجیح می دهم. ارزان تر و راحت تر است.","I prefer Iran Air. It’s cheaper and more convenient."));
                dataList.add(new SentencesDetailModel("هواپیما چه موقع پرواز می کند؟","What time does the airplane take off?"));
                dataList.add(new SentencesDetailModel("کی به فرودگاه می رسیم؟","What time do we arrive at the airport?"));
                dataList.add(new SentencesDetailModel("قسمت بازرسی پرواز های لندن کجاست؟","Where is the cheek in for flights to London, please?"));

                break;
            case 2:
                dataList.add(new SentencesDetailModel("میشه یکم تخفیف بدید؟","May you give me a little Discount?"));
                dataList.add(new SentencesDetailModel("قیمت این شلوار چنده؟","How much price is this pants?"));

                break;
            case 3:
                dataList.add(new SentencesDetailModel("آیا شما امشب یک اتاق یک نفره دارید؟","Have you got a single room for tonight"));
                dataList.add(new SentencesDetailModel(" مایلم در اتاق دونفره بمانم.","I’d like to stay in a double room"));
                dataList.add(new SentencesDetailModel("می خواهم برای هفته آینده یک اتاق رزرو کنم","I’d like to make a reservation for next week"));
                dataList.add(new SentencesDetailModel("آیا حتما باید از قبل اتاق رزرو کنم؟","Is it necessary to book ahead"));
                dataList.add(new SentencesDetailModel("آیا هزینه ای اضافی برای تخت های دونفره می گیرید؟","Do you charge extra for two beds"));
                dataList.add(new SentencesDetailModel("آیا در این هتل رستوران دارد؟","Is there a restaurant in the hotel"));
                break;
            case 4:
                dataList.add(new SentencesDetailModel("يه تاکسي ميخواستم.","I'd like a taxi, please."));
                dataList.add(new SentencesDetailModel("يه تاکسي به فرودگاه ميخواهم","I'd like a taxi to the airport, please."));
                dataList.add(new SentencesDetailModel("ميتونم يه تاکسي به فرودگاه بگيرم، من در هتل هيلتون هستم.","Can I get a taxi to the airport? I'm at the Hilton Hotel."));
                dataList.add(new SentencesDetailModel("کجا ميتونم تاکسي بگيريم؟","Do you know where I can get a taxi?"));
                dataList.add(new SentencesDetailModel("ميخوام برم هتل هيلتون.","I'm going to the Hinton Hotel."));
                dataList.add(new SentencesDetailModel("ممکنه منو ببريد هتل هيلتون؟","Can you take me to the Hilton Hotel, please?"));
                dataList.add(new SentencesDetailModel("هتل هيلتون ، لطفا.","Hilton Hotel, please."));
                dataList.add(new SentencesDetailModel("هزينه اش تا هتل هيلتون چقدر ميشه؟","How much would it cost to the Hilton Hotel?"));
                dataList.add(new SentencesDetailModel("کرايه اش چقدر ميشه؟","How much is the fare, please?"));
                break;
            case 5:
                dataList.add(new SentencesDetailModel("می توانی یک رستوران با کلاس بهم معرفی کنی؟","Can you put me onto a high-class restaurant?"));
                dataList.add(new SentencesDetailModel("دنبال یک رستوران ویژه غذاهای هندی میگردم.","I am looking for a restaurant specializing in Indian foods."));
                dataList.add(new SentencesDetailModel("دارم از گرسنگی می میرم. دیگه وقت شام است.","I am starving/ starved. It’s time for dinner."));
                dataList.add(new SentencesDetailModel("سریع بدو اون میز خالی را بگیر.","Quick; bag that empty table over there."));
                dataList.add(new SentencesDetailModel("میشه یک میز 2 نفره به ما بدهید؟","Could we have a table for two, please?"));
                dataList.add(new SentencesDetailModel("صورت غذا لطفاً.","Could I see the menu?"));
                dataList.add(new SentencesDetailModel("لطفا یک لیوان آب پرتقال، دو تا تخم مرغ نیمرو و کمی نان تست بیاورید.","I’d like a glass of orange juice, two fried eggs and some toast, please."));
                dataList.add(new SentencesDetailModel("نوشابه غیر الکلی دارید؟","Do you have soft drinks?"));
               break;

            // Reached for -1 and for any id below 0 or above 5; the list stays empty and the
            // activity closes.
            default:
                finish();
                
        }

    }

    /**
     * Wraps the base context with Calligraphy so views inflated by this activity get its font
     * handling; this runs before onCreate inflates any layout.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the category field; it holds the selected menu item's id.
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate; after finish() the event is still
        // passed to super.
        if(id == android.R.id.home ){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each SentencesDetailModel in the shared list into one sentence_detail_list_row; rows
     * have no click handling.
     */
    class SentenceDetailAdapter extends RecyclerView.Adapter<SentenceDetailAdapter.MyViewHolder>{
        private List<SentencesDetailModel> sentencesDetailModels;

        public SentenceDetailAdapter(List<SentencesDetailModel> sentencesDetailModels){
            this.sentencesDetailModels = sentencesDetailModels;
        }
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sentence_detail_list_row,parent,false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // position indexes the list given to the constructor, which is the activity's
            // dataList.
            SentencesDetailModel sentencesDetailModel = sentencesDetailModels.get(position);
            holder.perTv.setText(sentencesDetailModel.perText);
            holder.engTv.setText(sentencesDetailModel.engText);

        }

        @Override
        public int getItemCount() {
            return sentencesDetailModels.size();
        }

        /**
         * Looks up both text views once for each inflated row, so binding a recycled row only has
         * to set the text.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView perTv,engTv;
            public MyViewHolder(View view) {
                super(view);
                perTv = view.findViewById(R.id.perTv);
                engTv = view.findViewById(R.id.engTv);
            }
        }
    }
}
