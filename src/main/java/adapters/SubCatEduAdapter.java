/*
 * Binds a list of education posts to list rows that stay collapsed until their "more" area is
 * tapped. getView inflates a row or reuses a recycled one, fills its text views from the
 * DatumEduSub at that position with "Not Available" in place of empty values, then shows or hides
 * the detail sections according to the item's isShowCourses flag. Tapping "more" logs a Flurry
 * event, sets that flag and refreshes the list, so the row redraws expanded. The call and share
 * icons, visible only when expanded, log their own events and start activities through
 * TabHome.tabhome.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dalritia.version1315030.R;
import com.dalritia.version1315030.TabHome;

import global.Global;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.DatumEduSub;

public class SubCatEduAdapter extends BaseAdapter 
{
	private Context context;
	/**
	 * Held by reference, not copied: the more listener replaces entries in this same list, so the
	 * caller's list sees the changed flags.
	 */
	private List<DatumEduSub> data;
	/**
	 * Scratch fields overwritten at the start of every getView call; the listeners never read them
	 * and re-read the item by position instead.
	 */
	private ViewHolder holder;
	private DatumEduSub datumEduSub;
	private String subCatName = "";
	
	public SubCatEduAdapter(Context context,List<DatumEduSub> data, String subCatName)
	{
		this.context = context;
		this.data = data;
		this.subCatName = subCatName;
	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Every bind resets texts, visibility and listeners, so a recycled row keeps nothing from the
	 * item it showed before.
	 */
	public View getView(final int position, View convertView,
			ViewGroup parent)
	{
		datumEduSub = data.get(position);
		// A row is inflated only when there is none to recycle; its child views are looked up once
		// and kept in the tag so later binds skip findViewById.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.sub_cat_edu_item, null);
			holder = new ViewHolder();
			holder.tvCourse = (TextView)convertView.findViewById(R.id.tvCourse);
			holder.tvNameEduSub = (TextView)convertView.findViewById(R.id.tvNameEduSub);
			
			holder.tvContactEdu = (TextView)convertView.findViewById(R.id.tvContactEdu);
			holder.tvPhoneEdu = (TextView)convertView.findViewById(R.id.tvPhoneEdu);
			holder.tvEmailEdu = (TextView)convertView.findViewById(R.id.tvEmailEdu);
			
			holder.tvEduDist = (TextView)convertView.findViewById(R.id.tvEduDist);
			holder.tvEduLoc = (TextView)convertView.findViewById(R.id.tvEduLoc);
			holder.rlMoreEdu = (RelativeLayout)convertView.findViewById(R.id.rlMoreEdu);
			holder.imgCallEdu = (ImageView)convertView.findViewById(R.id.imgCallEdu);
			holder.imgShareEdu = (ImageView)convertView.findViewById(R.id.imgShareEdu);
			holder.llContactPerson = (LinearLayout)convertView.findViewById(R.id.llContactPerson);
			holder.llPhoneEdu = (LinearLayout)convertView.findViewById(R.id.llPhoneEdu);
			holder.llEmailEdu = (LinearLayout)convertView.findViewById(R.id.llEmailEdu);
			holder.llLocEdu = (LinearLayout)convertView.findViewById(R.id.llLocEdu);
			holder.viewDivMoreEdu = convertView.findViewById(R.id.viewDivMoreEdu);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the feature list is checked for null; the other getters are used directly, so each
		// must return a non-null string.
		if(datumEduSub.getFeatureList() != null && !datumEduSub.getFeatureList().equals(""))
		{
			holder.tvCourse.setText(datumEduSub.getFeatureList());
		}
		else
		{
			holder.tvCourse.setText("Not Available");
		}
		
		if(datumEduSub.getPostName().equals(""))
		{
			holder.tvNameEduSub.setText("Not Available");
		}
		else
		{
			holder.tvNameEduSub.setText(datumEduSub.getPostName());
		}
		
		// Contact person is shown as "Not Available" for every item, and the share text copies
		// that.
		holder.tvContactEdu.setText("Not Available");
		
		// An empty mobile falls back to the landline even when that is empty too, which leaves the
		// phone line blank.
		if(!datumEduSub.getMobile().equals(""))
		{
			holder.tvPhoneEdu.setText(datumEduSub.getMobile());
		}
		else
		{
			holder.tvPhoneEdu.setText(datumEduSub.getLandline());
		}
		
		if(!datumEduSub.getEmailId().equals(""))
		{
			holder.tvEmailEdu.setText(datumEduSub.getEmailId());
		}
		else
		{
			holder.tvEmailEdu.setText("Not Available");
		}
		
		if(datumEduSub.getDistance().equals(""))
		{
			holder.tvEduDist.setText("Not Available");
		}
		else
		{
			// "3.14159" becomes "3.14 KM"; text that is not a number makes parseFloat throw
			// NumberFormatException.
			float dist = Float.parseFloat(datumEduSub.getDistance());
			holder.tvEduDist.setText(String.format("%.2f KM", dist));
		}
		
		if(datumEduSub.getAddress().equals(""))
		{
			holder.tvEduLoc.setText("Not Available");
		}
		else
		{
			holder.tvEduLoc.setText(datumEduSub.getAddress());
		}
		
		// Expanded rows hide the more area and its divider and show the detail sections and icons;
		// collapsed rows do the reverse. The icons use INVISIBLE, so they keep their layout space.
		if(datumEduSub.isShowCourses())
		{
			holder.rlMoreEdu.setVisibility(View.GONE);
			holder.viewDivMoreEdu.setVisibility(View.GONE);
			holder.llEmailEdu.setVisibility(View.VISIBLE);
			holder.llContactPerson.setVisibility(View.VISIBLE);
			holder.llPhoneEdu.setVisibility(View.VISIBLE);
			holder.llLocEdu.setVisibility(View.VISIBLE);
			holder.imgCallEdu.setVisibility(View.VISIBLE);
			holder.imgShareEdu.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.rlMoreEdu.setVisibility(View.VISIBLE);
			holder.viewDivMoreEdu.setVisibility(View.VISIBLE);
			holder.llEmailEdu.setVisibility(View.GONE);
			holder.llContactPerson.setVisibility(View.GONE);
			holder.llPhoneEdu.setVisibility(View.GONE);
			holder.llLocEdu.setVisibility(View.GONE);
			holder.imgCallEdu.setVisibility(View.INVISIBLE);
			holder.imgShareEdu.setVisibility(View.INVISIBLE);
		}
		
		// Views of this row, used for the share text
		final ViewHolder rowHolder = holder;
		
		// position is final so each anonymous listener keeps the index of the item this bind drew.
		holder.rlMoreEdu.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				DatumEduSub datumEduSub1 = data.get(position);
				// Only a collapsed row reacts; no shown code sets the flag back to false.
				if(!(datumEduSub1.isShowCourses()))
				{
					
					//Flurry
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("Author", "Sampleapp");
					articleParams.put("User ID", Global.deviceId);
					// With subCatName "Schools", post name "ABC" and id "12", this is the
					// education string followed by " in Schools View on ABC | 12".
					articleParams.put("User_Status", context.getResources().getString(R.string.education) + " in "+subCatName+" View on " + datumEduSub1.getPostName() + " | " + datumEduSub1.getPostId());
					articleParams.put("User_Location", Global.positionName);
					articleParams.put("Post_Location", datumEduSub1.getAddress());
					FlurryAgent.logEvent("Educations", articleParams);
					
					datumEduSub1.setIsShowCourses(true);
					// Reinserting the same object at the same index keeps the order, and
					// notifyDataSetChanged makes the list call getView again, so the row redraws
					// expanded.
					data.remove(position);
					data.add(position, datumEduSub1);
					notifyDataSetChanged();
				}
			}
		});
		
		holder.imgCallEdu.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				DatumEduSub datumEduSub1 = data.get(position);
				//Flurry
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Author", "Sampleapp");
				articleParams.put("User ID", Global.deviceId);
				articleParams.put("User_Status", context.getResources().getString(R.string.education) + " in "+subCatName+" Call on " + datumEduSub1.getPostName() + " | " + datumEduSub1.getPostId());
				articleParams.put("User_Location", Global.positionName);
				articleParams.put("Post_Location", datumEduSub1.getAddress());
				FlurryAgent.logEvent("Educations", articleParams);
				
				// Mobile wins over landline, and when both are empty nothing is dialed, although
				// the event above is still logged. ACTION_CALL dials with no confirm screen and
				// needs the CALL_PHONE permission.
				if(!datumEduSub1.getMobile().equals(""))
				{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + datumEduSub1.getMobile()));
					TabHome.tabhome.startActivity(intent);
				}
				else
				{
					if(!datumEduSub1.getLandline().equals(""))
					{
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + datumEduSub1.getLandline()));
						TabHome.tabhome.startActivity(intent);
					}
				}
			}
		});
		
		holder.imgShareEdu.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				DatumEduSub datumEduSub1 = data.get(position);
				
				//Flurry
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Author", "Sampleapp");
				articleParams.put("User ID", Global.deviceId);
				articleParams.put("User_Status", context.getResources().getString(R.string.education) + " in "+subCatName+" Share on " + datumEduSub1.getPostName() + " | " + datumEduSub1.getPostId());
				articleParams.put("User_Location", Global.positionName);
				articleParams.put("Post_Location", datumEduSub1.getAddress());
				FlurryAgent.logEvent("Educations", articleParams);
				
				// Built from the row's displayed text rather than the item fields, so it carries
				// the "Not Available" substitutions and leaves out distance and address.
				String shareBody = "Name: "+rowHolder.tvNameEduSub.getText()+"\nCourses Offered: "+rowHolder.tvCourse.getText()+"\nContact Person: "+rowHolder.tvContactEdu.getText()+"\nPhone: "+rowHolder.tvPhoneEdu.getText()+"\nEmail Id: "+rowHolder.tvEmailEdu.getText()+"\nSENT FROM SAMPLEAPP";
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				sendIntent.setType("text/plain");
				TabHome.tabhome.startActivity(Intent.createChooser(sendIntent, "Share vai..."));
			}
		});
		
		return convertView;
	}

	/**
	 * One instance is stored as the tag of each row view.
	 */
	private class ViewHolder
	{
		TextView tvCourse,tvNameEduSub,tvContactEdu,tvPhoneEdu,tvEmailEdu,
		tvEduDist,tvEduLoc;
		RelativeLayout rlMoreEdu;
		ImageView imgCallEdu,imgShareEdu;
		LinearLayout llContactPerson,llPhoneEdu,llEmailEdu,llLocEdu;
		View viewDivMoreEdu;
		
	}
}
