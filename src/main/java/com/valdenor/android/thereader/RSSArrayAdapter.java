/*
 * Binds feed items to list rows and turns taps into actions. Each bind fills the star and the
 * name, then either a checkbox (category "6") or the category name, icon and flag. It stores the
 * item in the tags of the row, the star and the checkbox, so each click listener reads the item it
 * belongs to. A star tap flips the item's favourite flag between "S" and "N" and passes it to
 * AplicacionBD. A row tap starts WBReader with the whole list's web addresses and names, or
 * RSSReader for a category "6" item.
 */
package com.valdenor.android.thereader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RSSArrayAdapter extends ArrayAdapter<RSSListItem> {
		
	/**
	 * Holds the same list given to the superclass, so getCount and getItem read the caller's list
	 * directly.
	 */
	private List<RSSListItem> rsslistitem = new ArrayList<RSSListItem>();
	private TextView rssName;
	private TextView rssCategory;
	private ImageView favIcon;
	private Context context;
	int textViewResourceId;
	/**
	 * These fields are shared across binds and overwritten on each getView call, which is why the
	 * listeners take their item from view tags instead.
	 */
	RSSListItem itemrss;
 
		public RSSArrayAdapter(Context context, int textViewResourceId,List<RSSListItem> objects) {	
            super (context, textViewResourceId, objects);
			
			this.context=context;
			rsslistitem=objects;
			this.textViewResourceId=textViewResourceId;
			
		}

		public int getCount() {
			return this.rsslistitem.size();
		}

		public RSSListItem getItem(int index) {
			return this.rsslistitem.get(index);
		}
		
		/**
		 * Looks up a drawable by name in this package. Resources.getIdentifier returns 0 when no
		 * drawable has that name.
		 */
		public int getresID(String image) {
		    int resID = context.getResources().getIdentifier(image, "drawable", "com.valdenor.android.thereader");
		    return resID;
		}
 
        
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			
			// Inflates only when the list supplies no recycled row. A recycled row keeps its last
			// state, so the star visibility is set in both branches below.
			if (row == null) {			    
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(textViewResourceId, parent,false);
								
			}
			
			 itemrss = this.getItem(position);
             // Records the item's current list position on the item itself each time it is bound.
             itemrss.setIditem(position);
			    			            			
				favIcon = (ImageView) row.findViewById(R.id.fav_icon);
				
				// Categories "7" and "6" have no star; INVISIBLE keeps the space in the layout.
				if (itemrss.getId_categoria().equals("7") || itemrss.getId_categoria().equals("6")) {
					//Puesto que los datos no tienen el icono, lo ocultamos
					favIcon.setVisibility(View.INVISIBLE);
				}
				else {
					// A recycled row may come from a row whose star was hidden.
					favIcon.setVisibility(View.VISIBLE);
					if(itemrss.getFav_icon().equals("S")) {
						favIcon.setImageResource(R.drawable.ic_star_on);
					} else {
						favIcon.setImageResource(R.drawable.ic_star_off);
					}
							
					favIcon.setTag(itemrss);
					
				}
				
				
				rssName = (TextView) row.findViewById(R.id.rss_name);
				rssName.setText(itemrss.getName());
										
				// The row's tag is what the row click listener reads back.
				row.setTag(itemrss);
				
				if(itemrss.getId_categoria().equals("6")) {
					// Category "6" rows show a checkbox that mirrors the item's ischecked flag:
					// "S" is checked and anything else is unchecked.
					CheckBox cbx = (CheckBox) row.findViewById(R.id.cbx_del);
					
					if (itemrss.getIschecked().equals("S")) {
						cbx.setChecked(true);
					}
					else {
						cbx.setChecked(false);
					}
					
					cbx.setTag(itemrss);
					
					cbx.setOnClickListener(new View.OnClickListener() {
 
						public void onClick(View v) {
							// findViewById on the clicked checkbox matches the checkbox itself, so
							// this is the same view as v.
							CheckBox cbx = (CheckBox) v.findViewById(R.id.cbx_del);
							
							RSSListItem itemrss = (RSSListItem) cbx.getTag();
		
										
							
						    // The checkbox has already toggled when onClick runs, so its new state
						    // is copied to the item as "S" or "N".
						    if (((CheckBox) v).isChecked()) {
						    	itemrss.setIschecked("S");						    					    	
					    	}
					    	else {	
					    		itemrss.setIschecked("N");					    		
			    			}
					
								
						}
						
					});
				
					
				}
				else {
										
					rssCategory = (TextView) row.findViewById(R.id.rss_category);
					rssCategory.setText(itemrss.getNom_categoria());
					
										
					ImageView rssitemicon = (ImageView) row.findViewById(R.id.rssitemicon);
					rssitemicon.setImageResource(getresID(itemrss.getImage()));
											
					ImageView rssitemflag = (ImageView) row.findViewById(R.id.flag);
					rssitemflag.setImageResource(getresID(itemrss.getPaises_image()));
			        			        			     
					
				}
				
				favIcon.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						ImageView favIcon = (ImageView) v.findViewById(R.id.fav_icon);
						// The tag holds the item from the latest bind of this row.
						RSSListItem itemrss = (RSSListItem) favIcon.getTag();
						
						AplicacionBD appBD;						
						// A new AplicacionBD is created for each tap and disconnected once the
						// flag is written.
						appBD=new AplicacionBD(context);
                            						
						// Example: an item with "S" gets the off star and becomes "N", and
						// setFavorito receives its id_feed with "N".
						if(itemrss.getFav_icon().equals("S")) {
                          		favIcon.setImageResource(R.drawable.ic_star_off);
                          		itemrss.setFav_icon("N");
                          		appBD.setFavorito(itemrss.getId_feed(), "N");
                          	
                           }
						   else {
							 	favIcon.setImageResource(R.drawable.ic_star_on);
								itemrss.setFav_icon("S");
	                            appBD.setFavorito(itemrss.getId_feed(), "S");
	                            
	                        }
                            									
						
						appBD.desconectarBD();
						
					}
					
				});
		
		
		
				row.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
																	
						Bundle argumentos = new Bundle();
						
						RSSListItem itemrss = (RSSListItem) v.getTag();
						
						if (!itemrss.getId_categoria().equals("6")) {
						
							String web;
												
							web= itemrss.getWeb();
							
							argumentos.putString("id_feed", itemrss.getId_feed());
							argumentos.putString("web", web);
							argumentos.putString("name", itemrss.getName());
							
							// Builds two arrays in list order, so index i of weba and namea is the
							// item at position i. The tapped item's own web and name are passed
							// alongside them.
							int nregistros=getCount();
							
							String[] weba=new String[nregistros];
							String[] namea=new String[nregistros];
							
							RSSListItem irss;
							for (int i=0;i<getCount();i++) {
								irss=rsslistitem.get(i);
								weba[i]=irss.getWeb();
								namea[i]=irss.getName();
								
							}
							
							argumentos.putStringArray("weba", weba);
							argumentos.putStringArray("namea", namea);
															
											
							Intent myIntent = new Intent(context, WBReader.class);
							myIntent.putExtras(argumentos);
							context.startActivity(myIntent);
						}
						else {
							String url_feeds;
																					
							url_feeds=itemrss.getUrl_feed();
											
							argumentos.putString("id_feed", itemrss.getId_feed());						
							argumentos.putString("url_feed", url_feeds);
							argumentos.putString("name", itemrss.getName());
							
							
							// Category "6" items open in RSSReader with their feed URL rather than
							// a web address.
							Intent myIntent = new Intent(context, RSSReader.class);
							myIntent.putExtras(argumentos);
							context.startActivity(myIntent);
													
						}
												
						
					}
					
				});
			
			
			return row;		
			
			
		}
 
	
 
}
