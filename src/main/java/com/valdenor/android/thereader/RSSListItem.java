/*
 * Plain data holder for one row of the feed list: RSSMain copies each database cursor row into a
 * new instance through the setters, and the list is then handed to RSSArrayAdapter. The same
 * objects are read back when feeds are deleted, where the only state that changes after loading is
 * the checked flag. All fields are public, so values can also be set without going through the
 * setters.
 */
package com.valdenor.android.thereader;

public class RSSListItem {
    
        
    /**
     * Display title, taken from cursor column 1, or from column 3 when that column is not null and
     * the category is not "6".
     */
    public String name;
           public String fav_icon;
           /**
            * Holds the feed's integer database id as text, and this text is what borraFeedUsuario
            * receives when the feed is deleted.
            */
           public String Id_feed;
           public String url_feed;
           public String id_categoria;
           public String nom_categoria;
           public String image;
           public String paises_image;
           /**
            * Starts as "N". RSSMain deletes a feed only when this field equals "S", so any other
            * value, including null, leaves it out of the deletion.
            */
           public String ischecked="N";
           /**
            * Defaults to 0 when no setter is called.
            */
           public int iditem;
           public String web;
           
           public String getName() {
               return this.name;
           }
           
           public String getFav_icon() {
               return this.fav_icon;
           }
           
           public String getId_feed() {
               return this.Id_feed;
           }
           
           public String getUrl_feed() {
               return this.url_feed;
           }
           
           public String getId_categoria() {
                return this.id_categoria;
           }
           
           public String getImage() {
                return this.image;
           }
           
           public String getIschecked() {
            return this.ischecked;
           }
           
           public int getIditem() {
            return this.iditem;
           }
           
           public String getWeb() {
            return this.web;
           }
           
           public String getNom_categoria() {
            return this.nom_categoria;
           }
           
           public String getPaises_image() {
            return this.paises_image;
           }
           
           public void setName(String s) {
            this.name = s;
           }
           
           public void setFav_icon(String s) {
             this.fav_icon = s;
           }
           
           public void setId_feed(String s) {
             this.Id_feed = s;
           }
           
           public void setUrl_feed(String s) {
              this.url_feed = s;
           }
           
           public void setId_categoria(String s) {
            this.id_categoria = s;
         }
           
           public void setImage(String s) {
            this.image = s;            
         }
           
           public void setIschecked(String s) {
                this.ischecked = s;                
           }
           
           public void setIditem(int s) {
                this.iditem = s;            
           }
           
           public void setWeb(String s) {
               this.web = s;
           }
           
           public void setNom_categoria(String s) {
            this.nom_categoria = s;
           }
           
           public void setPaises_image(String s) {
            this.paises_image = s;
           }
                
}
