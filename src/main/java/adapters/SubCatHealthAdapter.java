/*
 * Binds a list of healthcare posts to list rows that stay collapsed until their "more" area is
 * tapped. getView reuses a recycled row or inflates a new one, writes the name, fee, services,
 * distance and address with "Not Available" for empty values, and copies contact person, mobile
 * and email unchanged. The item's isShowMinFee flag decides whether the detail sections and the
 * call and share icons show. Tapping "more" logs a Flurry "Healthcare" event, sets the flag on the
 * item inside the caller's list and refreshes, so the row redraws expanded. The call and share
 * icons log events too, then start a phone call or a share chooser through TabHome.tabhome.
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

import model.DatumHealthSub;

public class SubCatHealthAdapter extends BaseAdapter 
{
	/**
	 * Inflates rows and supplies the healthcare string used in every analytics status.
	 */
	private Context context;
	/**
	 * The caller's list itself, which the more listener updates in place.
	 */
	private List<DatumHealthSub> data;
	/**
	 * Rewritten on each getView call; click handlers do not use them, so a later bind cannot
	 * change what an earlier row's listener acts on.
	 */
	private ViewHolder holder;
	private DatumHealthSub datumHealthSub;
	private String subCatName = "";
	
	public SubCatHealthAdapter(Context context,List<DatumHealthSub> data, String subCatName)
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
	 * Each bind sets every text, visibility and listener, so whatever a recycled row showed before
	 * is fully replaced.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		datumHealthSub = data.get(position);
		// Views are looked up once, when the row is inflated, and carried in the tag for every
		// later reuse.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.sub_cat_health_item, null);
			holder = new ViewHolder();
			holder.tvHealthName = (TextView)convertView.findViewById(R.id.tvHealthName);
			holder.tvMinFee = (TextView)convertView.findViewById(R.id.tvMinFee);
			holder.tvServiceOff = (TextView)convertView.findViewById(R.id.tvServiceOff);
			holder.tvContactHealth = (TextView)convertView.findViewById(R.id.tvContactHealth);
			
			holder.tvPhoneHealth = (TextView)convertView.findViewById(R.id.tvPhoneHealth);
			holder.tvEmailHealth = (TextView)convertView.findViewById(R.id.tvEmailHealth);
			
			holder.tvHealthDist = (TextView)convertView.findViewById(R.id.tvHealthDist);
			holder.tvHealthLoc = (TextView)convertView.findViewById(R.id.tvHealthLoc);
			holder.rlMoreHealth = (RelativeLayout)convertView.findViewById(R.id.rlMoreHealth);
			holder.imgCallHealth = (ImageView)convertView.findViewById(R.id.imgCallHealth);
			holder.imgShareHealth = (ImageView)convertView.findViewById(R.id.imgShareHealth);
			holder.viewDivMoreJob = convertView.findViewById(R.id.viewDivMoreJob);
			holder.llCPersonHealth = (LinearLayout)convertView.findViewById(R.id.llCPersonHealth);
			holder.llEmailHealth = (LinearLayout)convertView.findViewById(R.id.llEmailHealth);
			holder.llMinFee = (LinearLayout)convertView.findViewById(R.id.llMinFee);
			holder.llPhoneHealth = (LinearLayout)convertView.findViewById(R.id.llPhoneHealth);
			holder.llLocHealth = (LinearLayout)convertView.findViewById(R.id.llLocHealth);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The post name, feature list, distance and address getters are called without a null
		// check, so they must return non-null strings; only the fee is checked for null.
		if(datumHealthSub.getPostName().equals(""))
		{
			holder.tvHealthName.setText("Not Available");
		}
		else
		{
			holder.tvHealthName.setText(datumHealthSub.getPostName());
		}
		
		if(datumHealthSub.getMinConsultFee() != null && !datumHealthSub.getMinConsultFee().equals(""))
		{
			holder.tvMinFee.setText(datumHealthSub.getMinConsultFee());
		}
		else
		{
			holder.tvMinFee.setText("Not Available");
		}
		
		if(datumHealthSub.getFeatureList().equals(""))
		{
			holder.tvServiceOff.setText("Not Available");
		}
		else
		{
			holder.tvServiceOff.setText(datumHealthSub.getFeatureList());
		}
		
		if(datumHealthSub.getDistance().equals(""))
		{
			holder.tvHealthDist.setText("Not Available");
		}
		else
		{
			// Distance is text: "0.5" shows as "0.50 KM", while non-numeric text throws
			// NumberFormatException out of getView.
			float dist = Float.parseFloat(datumHealthSub.getDistance());
			holder.tvHealthDist.setText(String.format("%.2f KM", dist));
		}
		
		if(datumHealthSub.getAddress().equals(""))
		{
			holder.tvHealthLoc.setText("Not Available");
		}
		else
		{
			holder.tvHealthLoc.setText(datumHealthSub.getAddress());
		}
		
		// These three have no "Not Available" fallback, so an empty value shows as a blank line
		// and is shared blank too.
		holder.tvContactHealth.setText(datumHealthSub.getContactPerson());
		holder.tvPhoneHealth.setText(datumHealthSub.getMobile());
		holder.tvEmailHealth.setText(datumHealthSub.getEmailId());
		
		// Expanded rows hide the more area and divider and show the fee, phone, email, contact and
		// location sections with both icons; collapsed rows show only the more area and its
		// divider. The icons go INVISIBLE, keeping their layout space.
		if(datumHealthSub.isShowMinFee())
		{
			holder.rlMoreHealth.setVisibility(View.GONE);
			holder.viewDivMoreJob.setVisibility(View.GONE);
			holder.llPhoneHealth.setVisibility(View.VISIBLE);
			holder.llMinFee.setVisibility(View.VISIBLE);
			holder.llEmailHealth.setVisibility(View.VISIBLE);
			holder.llCPersonHealth.setVisibility(View.VISIBLE);
			holder.llLocHealth.setVisibility(View.VISIBLE);
			holder.imgCallHealth.setVisibility(View.VISIBLE);
			holder.imgShareHealth.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.rlMoreHealth.setVisibility(View.VISIBLE);
			holder.viewDivMoreJob.setVisibility(View.VISIBLE);
			holder.llPhoneHealth.setVisibility(View.GONE);
			holder.llMinFee.setVisibility(View.GONE);
			holder.llEmailHealth.setVisibility(View.GONE);
			holder.llCPersonHealth.setVisibility(View.GONE);
			holder.llLocHealth.setVisibility(View.GONE);
			holder.imgCallHealth.setVisibility(View.INVISIBLE);
			holder.imgShareHealth.setVisibility(View.INVISIBLE);
		}
		
		// Views of this row, used for the share text
		final ViewHolder rowHolder = holder;
		
		// The anonymous listeners capture the final position, so a click acts on the item this
		// bind drew.
		holder.rlMoreHealth.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				// Read at click time from the list, so the flag change lands on the item the list
				// holds.
				DatumHealthSub datumHealthSub1 = data.get(position);
				// A collapsed row only; the flag is never reset in the shown code, so expansion is
				// one-way.
				if(!datumHealthSub1.isShowMinFee())
				{
					//Flurry
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("Author", "Sampleapp");
					articleParams.put("User ID", Global.deviceId);
					// With subCatName "Clinics", post "ABC" and id "7", this is the healthcare
					// string followed by " in Clinics View on ABC | 7".
					articleParams.put("User_Status", context.getResources().getString(R.string.healthcare) + " in "+subCatName+" View on " + datumHealthSub1.getPostName() + " | " + datumHealthSub1.getPostId());
					articleParams.put("User_Location", Global.positionName);
					articleParams.put("Post_Location", datumHealthSub1.getAddress());
					FlurryAgent.logEvent("Healthcare", articleParams);
					
					datumHealthSub1.setIsShowMinFee(true);
					// Remove then add of the same object at the same index keeps order;
					// notifyDataSetChanged makes the list call getView again, now taking the
					// expanded branch.
					data.remove(position);
					data.add(position, datumHealthSub1);
					notifyDataSetChanged();
				}
			}
		});
		
		holder.imgCallHealth.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				DatumHealthSub datumHealthSub1 = data.get(position);
				//Flurry
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Author", "Sampleapp");
				articleParams.put("User ID", Global.deviceId);
				articleParams.put("User_Status", context.getResources().getString(R.string.healthcare) + " in "+subCatName+" Call on " + datumHealthSub1.getPostName() + " | " + datumHealthSub1.getPostId());
				articleParams.put("User_Location", Global.positionName);
				articleParams.put("Post_Location", datumHealthSub1.getAddress());
				FlurryAgent.logEvent("Healthcare", articleParams);
				
				// The event is logged first, then the mobile is dialed, or the landline if the
				// mobile is empty; when both are empty no call starts. ACTION_CALL needs the
				// CALL_PHONE permission.
				if(!datumHealthSub1.getMobile().equals(""))
				{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + datumHealthSub1.getMobile()));
					TabHome.tabhome.startActivity(intent);
				}
				else if(!datumHealthSub1.getLandline().equals(""))
				{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + datumHealthSub1.getLandline()));
					TabHome.tabhome.startActivity(intent);
				}
			}
		});
		
		holder.imgShareHealth.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				DatumHealthSub datumHealthSub1 = data.get(position);
				//Flurry
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Author", "Sampleapp");
				articleParams.put("User ID", Global.deviceId);
				articleParams.put("User_Status", context.getResources().getString(R.string.healthcare) + " in "+subCatName+" Share on " + datumHealthSub1.getPostName() + " | " + datumHealthSub1.getPostId());
				articleParams.put("User_Location", Global.positionName);
				articleParams.put("Post_Location", datumHealthSub1.getAddress());
				FlurryAgent.logEvent("Healthcare", articleParams);
				
				// Taken from the row's text views, so it matches what is displayed, including "Not
				// Available" and blank values; distance and address are left out.
				String shareBody = "Name: "+rowHolder.tvHealthName.getText()+"\nMinimum Consultation Fees: "+rowHolder.tvMinFee.getText()+"\nServices Offered: "+rowHolder.tvServiceOff.getText()+"\nContact Person: "+rowHolder.tvContactHealth.getText()+"\nPhone: "+rowHolder.tvPhoneHealth.getText()+"\nEmail Id: "+rowHolder.tvEmailHealth.getText()+"\nSENT FROM SAMPLEAPP";
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				sendIntent.setType("text/plain");
				// createChooser shows the app picker each time instead of a default sharing app.
				TabHome.tabhome.startActivity(Intent.createChooser(sendIntent, "Share vai..."));
			}
		});
		
		return convertView;
	}

	/**
	 * Cached child views of one row, stored in that row's tag.
	 */
	private class ViewHolder
	{
		TextView tvHealthName,tvMinFee,tvServiceOff,tvContactHealth,tvPhoneHealth,tvEmailHealth,
		tvHealthDist,tvHealthLoc;
		RelativeLayout rlMoreHealth;
		ImageView imgCallHealth,imgShareHealth;
		View viewDivMoreJob;
		LinearLayout llCPersonHealth,llEmailHealth,llMinFee,llPhoneHealth,llLocHealth;
	}
}
