/*
 * Shows a slide-in panel of checkable filter options grouped into sections, built from a
 * FilterData extra and a category number taken from the starting Intent. Each option's checked
 * state is seeded from comma-joined name strings held in static fields of ListActivity. The Filter
 * button writes the checked names back into those same fields and sets ListActivity.callInResume,
 * then plays the exit animation, whose end handler finishes the activity. initializeObjects must
 * run before eventListeners, because the listeners attach to the animations and the adapter that
 * it creates.
 */
package com.dalritia.version1315030;

import adapters.FilterAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import custom_listener.OnFilterItemCheckListener;

import global.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.FilterData;
import model.Item;

public class FilterActivity extends Activity {
	private ImageView imgHeaderFilter, imgHeaderBack, imgHeaderNoti, imgHeaderProfile;
	private TextView tvClearFilAll, tvNotiCount;
	private FloatingGroupExpandableListView filterList;
	private Button btnFilter;

	private Animation animation, animationExit;
	private LinearLayout llMainFilter;
	private ArrayList<String> sections;
	/**
	 * Indexed as items[section][row] and holding only option rows, since section titles travel
	 * separately in sections. The same arrays go to FilterAdapter, and the clear-all, check-change
	 * and Filter handlers all read or write isChecked here.
	 */
	private Item[][] items;
	private FilterData filterData;
	/**
	 * Defaults to 0 when the extra is absent. 0 builds three job sections, 1 builds the education
	 * section, and any other value builds the health section.
	 */
	private int category;
	private FilterAdapter filterAdapter;
	private WrapperExpandableListAdapter wrapperAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filter);

		// eventListeners attaches listeners to animation, animationExit and filterAdapter, all of
		// which are created in initializeObjects, so this order is required.
		initializeObjects();
		eventListeners();
	}

	@Override
	public void onBackPressed() {
		// The exit animation's end handler finishes the activity, as the header buttons do.
		llMainFilter.startAnimation(animationExit);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Makes the notification badge square by stretching its shorter side to match the longer
		// measured side. For example, a badge measured 20 high by 14 wide gets a width of 20. This
		// runs here because measured sizes are only known once the view has been laid out.
		if(tvNotiCount.getMeasuredHeight() > tvNotiCount.getMeasuredWidth()) {
			tvNotiCount.setWidth(tvNotiCount.getMeasuredHeight());
		} else {
			tvNotiCount.setHeight(tvNotiCount.getMeasuredWidth());
		}
	}

	private void initializeObjects() {
		imgHeaderBack = (ImageView) findViewById(R.id.imgHeaderBack);
		imgHeaderNoti = (ImageView) findViewById(R.id.imgHeaderNoti);
		imgHeaderProfile = (ImageView) findViewById(R.id.imgHeaderProfile);
		imgHeaderFilter = (ImageView) findViewById(R.id.imgHeaderFilter);
		tvClearFilAll = (TextView) findViewById(R.id.tvClearFilAll);
		tvNotiCount = (TextView) findViewById(R.id.tvNotiCount);
		filterList = (FloatingGroupExpandableListView) findViewById(R.id.filterList);
		btnFilter = (Button) findViewById(R.id.btnFilter);

		llMainFilter = (LinearLayout) findViewById(R.id.llMainFilter);

		//Highlight the filter icon in the header bar
		imgHeaderFilter.setImageResource(R.drawable.filter_select_icon);

		//Loading the animation objects
		animation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		animationExit = AnimationUtils.loadAnimation(this, R.anim.slide_out);
		llMainFilter.startAnimation(animation);

		// The badge mirrors the shared global count. Zero or a negative count hides it with
		// INVISIBLE, which still keeps its space in the header.
		if(Global.notificationCnt > 0) {
			tvNotiCount.setVisibility(View.VISIBLE);
			tvNotiCount.setText("" + Global.notificationCnt);
		} else {
			tvNotiCount.setVisibility(View.INVISIBLE);
		}

		// The Intent must carry a "filterData" extra, since every branch below calls getters on
		// it.
		filterData = (FilterData) getIntent().getSerializableExtra("filterData");
		category = getIntent().getIntExtra("category", 0);

		sections = new ArrayList<String>();
		ArrayList<Item> tempList = new ArrayList<Item>();
		// sectionPosition indexes items and sections. listPosition is a flat counter over headers
		// and rows together: with two job types, the header is 0, its rows are 1 and 2, and the
		// next header is 3.
		int sectionPosition = 0, listPosition = 0;
		if(category == 0) {
			Log.i("Job type filter", " = " + ListActivity.jobTypeFilter);
			Log.i("Industries filter", " = " + ListActivity.industriesFilter);
			Log.i("Feature List filter", " = " + ListActivity.featureListFilter);
			Log.i("Category", " = " + category);
			// Sections are built in the fixed order job type, industries, applicability. The
			// Filter button maps index 0 and 1 to the first two stored strings and every other
			// index to featureListFilter.
			items = new Item[3][];
			for (int j = 0; j < 3; j++) {
				Item item = new Item();
				List<String> names;
				String savedFilter;

				if(j == 0) {
					sections.add("Job Type");
					item.name = "Job Type";
					names = filterData.getJobType();
					savedFilter = ListActivity.jobTypeFilter;
				} else if(j == 1) {
					sections.add("Industries");
					item.name = "Industries";
					names = filterData.getIndustries();	
					savedFilter = ListActivity.industriesFilter;
				} else {
					sections.add("Applicability");
					item.name = "Applicability";
					names = filterData.getFeatureList();
					savedFilter = ListActivity.featureListFilter;
				}

				item.type = Item.SECTION;
				item.sectionPosition = sectionPosition;
				item.listPosition = listPosition++;
				// tempList is shared across sections, so it is emptied before each section's rows
				// are collected.
				tempList.clear();

				for (int i = 0; i < names.size(); i++) {
					Item item1 = new Item();
					item1.type = Item.ITEM;
					item1.name = names.get(i);

					// Stored filters are comma-joined name strings, so membership is checked on
					// the names split at the commas, not on substrings of the whole string.
					if(savedFilter.equals("") || !Arrays.asList(savedFilter.split(",")).contains(names.get(i))) {
						Log.i("filterList", " = " + savedFilter);
						Log.i("jobtype not contain", " = " + names.get(i));
						item1.isChecked = false;
					} else {
						Log.i("filterList", " = " + savedFilter);
						Log.i("jobtype contain", " = " + names.get(i));
						item1.isChecked = true;
					}

					item1.sectionPosition = sectionPosition;
					item1.listPosition = listPosition++;
					tempList.add(item1);
				}

				// Copies the rows into an exactly sized array. An empty names list yields a
				// zero-length section, and the later loops simply skip it.
				items[sectionPosition] = new Item[tempList.size()];
				for (int h = 0; h < tempList.size(); h++) {
					items[sectionPosition][h] = tempList.get(h);          
				}
				tempList.clear();

				sectionPosition++;
			}

			filterAdapter = new FilterAdapter(this, this.items, this.sections);
			this.wrapperAdapter = new WrapperExpandableListAdapter(this.filterAdapter);
			filterList.setAdapter(wrapperAdapter);
			filterList.expandGroup(0);

		} else if(category == 1) {
			items = new Item[1][];
			Item item = new Item();
			
			Log.i("Feature List Education filter", " = " + ListActivity.featureListFilterEdu);
			Log.i("Category", " = " + category);
			sections.add("Courses Offered");
			item.name = "Courses Offered";
			item.type = Item.SECTION;
			item.sectionPosition = sectionPosition;
			item.listPosition = listPosition++;
			tempList.clear();

			List<String> names = filterData.getFeatureList();

			for (int i = 0; i < names.size(); i++) {
				Item item1 = new Item();
				item1.type = Item.ITEM;
				item1.name = names.get(i);

				// Uses the same comma-split membership test as the job branch, written the other
				// way round: a row is checked only when the education string is non-empty and
				// lists its exact name.
				if(!ListActivity.featureListFilterEdu.equals("") && Arrays.asList(ListActivity.featureListFilterEdu.split(",")).contains(names.get(i))) {
					Log.i("filterList", " = " + ListActivity.featureListFilterEdu);
					Log.i("jobtype contain", " = " + names.get(i));
					item1.isChecked = true;
				} else {
					Log.i("filterList", " = " + ListActivity.featureListFilterEdu);
					Log.i("jobtype not contain", " = " + names.get(i));
					item1.isChecked = false;
				}

				item1.sectionPosition = sectionPosition;
				item1.listPosition = listPosition++;
				tempList.add(item1);
			}

			items[0] = new Item[tempList.size()];
			for (int h = 0; h < tempList.size(); h++) {
				items[0][h] = tempList.get(h);          
			}
			tempList.clear();

			filterAdapter = new FilterAdapter(this, this.items, this.sections);
			this.wrapperAdapter = new WrapperExpandableListAdapter(this.filterAdapter);
			filterList.setAdapter(wrapperAdapter);
			filterList.expandGroup(0);
		} else {
			items = new Item[1][];
			Item item = new Item();
			
			Log.i("Feature List filter health", " = " + ListActivity.featureListFilterHealth);
			Log.i("Category", " = " + category);
			sections.add("Services Offered");
			item.name = "Services Offered";
			item.type = Item.SECTION;
			Log.i("FeatureListFilter", " = " + ListActivity.featureListFilterHealth);
			item.sectionPosition = sectionPosition;
			item.listPosition = listPosition++;
			tempList.clear();

			List<String> names = filterData.getFeatureList();

			for (int i = 0; i < names.size(); i++) {
				Item item1 = new Item();
				item1.type = Item.ITEM;
				item1.name = names.get(i);

				// Applies the same exact-name test against the health filter string.
				if(!ListActivity.featureListFilterHealth.equals("") && Arrays.asList(ListActivity.featureListFilterHealth.split(",")).contains(names.get(i))) {
					Log.i("filterList", " = " + ListActivity.featureListFilterHealth);
					Log.i("jobtype contain", " = " + names.get(i));
					item1.isChecked = true;
				} else {
					Log.i("filterList", " = " + ListActivity.featureListFilterHealth);
					Log.i("jobtype not contain", " = " + names.get(i));
					item1.isChecked = false;
				}

				item1.sectionPosition = sectionPosition;
				item1.listPosition = listPosition++;
				tempList.add(item1);
			}

			items[0] = new Item[tempList.size()];
			for (int h = 0; h < tempList.size(); h++) {
				items[0][h] = tempList.get(h);          
			}
			tempList.clear();

			filterAdapter = new FilterAdapter(this, this.items, this.sections);
			this.wrapperAdapter = new WrapperExpandableListAdapter(this.filterAdapter);
			filterList.setAdapter(wrapperAdapter);
		}

		// Opens the first section in every category.
		filterList.expandGroup(0);
		filterList.setFloatingGroupEnabled(false);

		// For category 0, clear-all shows when any of the three job strings is non-empty. For
		// other categories, only that category's own string counts. For example, category 1 with
		// jobTypeFilter "A" and an empty education string enters the outer branch because category
		// != 0, matches neither inner test, and stays hidden.
		if((ListActivity.jobTypeFilter.equals("") && ListActivity.industriesFilter.equals("") && ListActivity.featureListFilter.equals("")) || category != 0) {
			if(!ListActivity.featureListFilterEdu.equals("") && category == 1) {
				tvClearFilAll.setVisibility(View.VISIBLE);
			} else if(!ListActivity.featureListFilterHealth.equals("") && category == 2) {
				tvClearFilAll.setVisibility(View.VISIBLE);
			} else {
				tvClearFilAll.setVisibility(View.INVISIBLE);
			}
		} else {
			tvClearFilAll.setVisibility(View.VISIBLE);
		}
	}

	private void eventListeners() {
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				// Keeps the panel shown once the slide-in has played.
				llMainFilter.setVisibility(View.VISIBLE);
			}
		});

		animationExit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Restores the unselected filter icon as soon as the panel starts leaving, rather
				// than after it has gone.
				imgHeaderFilter.setImageResource(R.drawable.filter_icon);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
				// Passing 0 for both resources suppresses the default close transition, since the
				// panel has already slid out.
				overridePendingTransition(0, 0);
			}
		});

		imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llMainFilter.startAnimation(animationExit);
			}
		});

		imgHeaderNoti.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Opening notifications zeroes the shared counter. The badge here is only
				// refreshed when initializeObjects runs again.
				Global.notificationCnt = 0;
				startActivity(new Intent(FilterActivity.this, NotificationActivity.class));
				FilterActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
			}
		});

		imgHeaderProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FilterActivity.this, ProfileActivity.class));
				FilterActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
			}
		});

		imgHeaderFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llMainFilter.startAnimation(animationExit);
			}
		});

		// Clears only the current category's stored strings, unchecks every row and hides itself.
		// The panel stays open and nothing else is rebuilt.
		tvClearFilAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(category == 0) {
					ListActivity.jobTypeFilter = "";
					ListActivity.featureListFilter = "";
					ListActivity.industriesFilter = "";
				} else if(category == 1) {
					ListActivity.featureListFilterEdu = "";
				} else {
					ListActivity.featureListFilterHealth = "";
				}
				
				// The same shared flag is also set by the Filter button whenever the stored
				// strings change.
				ListActivity.callInResume = true;
				
				for (int i = 0; i < items.length; i++) {
					for (int j = 0; j < items[i].length; j++) {
						items[i][j].isChecked = false;
					}
				}

				filterAdapter.notifyDataSetChanged();
				tvClearFilAll.setVisibility(View.INVISIBLE);
			}
		});

		// The outcome does not depend on which row changed: every row in every section is scanned,
		// and clear-all shows if at least one is checked.
		filterAdapter.setFilterItemCheckListener(new OnFilterItemCheckListener() {	
			@Override
			public void onFilterCheckChanged(int groupPosition, int childPosition, boolean isCheck) {
				boolean makeClear = false;
				for (int i = 0; i < items.length; i++) {
					for (int j = 0; j < items[i].length; j++) {
						if(items[i][j].isChecked) {
							makeClear = true;
						}
					}
				}

				if(makeClear) {
					tvClearFilAll.setVisibility(View.VISIBLE);
				} else {
					tvClearFilAll.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Rebuilds the current category's stored strings from scratch in row order, then trims the
		// trailing comma. For example, checking "Full Time" and then "Contract" gives "Full
		// Time,Contract," and then "Full Time,Contract". With nothing checked, the string stays ""
		// because its length fails the > 1 test.
		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ListActivity.callInResume = true;
				if(category == 0) {
					ListActivity.jobTypeFilter = "";
					ListActivity.industriesFilter = "";
					ListActivity.featureListFilter = "";
					for (int i = 0; i < items.length; i++) {
						for (int j = 0; j < items[i].length; j++) {
							// Section 0 feeds jobTypeFilter, section 1 feeds industriesFilter, and
							// every other section feeds featureListFilter, matching the build
							// order in initializeObjects.
							if(i == 0 && items[i][j].isChecked) {
								ListActivity.jobTypeFilter += items[i][j].name + ",";
							} else if(i == 1 && items[i][j].isChecked) {
								ListActivity.industriesFilter += items[i][j].name + ",";
							} else if(items[i][j].isChecked) {
								ListActivity.featureListFilter += items[i][j].name + ",";
							}
						}
					}

					if(ListActivity.jobTypeFilter.length() > 1) {
						ListActivity.jobTypeFilter = ListActivity.jobTypeFilter.substring(0, ListActivity.jobTypeFilter.length() - 1);
					}

					if(ListActivity.industriesFilter.length() > 1) {
						ListActivity.industriesFilter = ListActivity.industriesFilter.substring(0, ListActivity.industriesFilter.length() - 1);
					}

					if(ListActivity.featureListFilter.length() > 1) {
						ListActivity.featureListFilter = ListActivity.featureListFilter.substring(0, ListActivity.featureListFilter.length() - 1);
					}
				} else if(category == 1) {
					ListActivity.featureListFilterEdu = "";
					// Only section 0 exists for categories other than 0, so just items[0] is read.
					for (int j = 0; j < items[0].length; j++) {
						if(items[0][j].isChecked) {
							ListActivity.featureListFilterEdu += items[0][j].name + ",";
						}
					}

					if(ListActivity.featureListFilterEdu.length() > 1) {
						ListActivity.featureListFilterEdu = ListActivity.featureListFilterEdu.substring(0, ListActivity.featureListFilterEdu.length() - 1);
					}
				} else {
					ListActivity.featureListFilterHealth = "";
					for (int j = 0; j < items[0].length; j++) {
						if(items[0][j].isChecked) {
							ListActivity.featureListFilterHealth += items[0][j].name + ",";
						}
					}

					if(ListActivity.featureListFilterHealth.length() > 1) {
						ListActivity.featureListFilterHealth = ListActivity.featureListFilterHealth.substring(0, ListActivity.featureListFilterHealth.length() - 1);
					}
				}
				// The exit animation finishes the activity when it ends, after the stored strings
				// and callInResume have already been written.
				llMainFilter.startAnimation(animationExit);
			}
		});

	}

}
