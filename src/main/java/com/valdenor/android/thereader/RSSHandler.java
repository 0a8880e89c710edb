package com.valdenor.android.thereader;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds an RSSFeed. startElement sets currentstate from the element name,
 * characters() uses that state to decide which field receives the text, and endElement resets it.
 */
public class RSSHandler extends DefaultHandler {
    // Feed e Item Temporales
    RSSFeed _feed;
    RSSItem _item;

    String _lastElementName = "";
    boolean bFoundChannel = false;


    // Constantes
    final int RSS_TITLE = 1;
    final int RSS_LINK = 2;
    final int RSS_DESCRIPTION = 3;
    final int RSS_CATEGORY = 4;
    final int RSS_PUBDATE = 5;
    final int RSS_IMAGE = 6;
    final int RSS_MAINTITLE = 7;

    // Internal state
    int depth = 0;
    int currentstate = 0; // Parsing fuera de los items




    RSSFeed getFeed() {
            return _feed;
    }


    @Override
    public void startDocument() throws SAXException {
            _feed = new RSSFeed();
            _item = new RSSItem();
    }

    @Override
    public void endDocument() throws SAXException { 

    }

    @Override
    public void startElement(String namespaceURI, String localName,
                    String qName, Attributes atts) throws SAXException {
            //Tracking node depth:
            depth++;

            // Entering the channel resets the state to 0, so text directly inside channel is not
            // stored anywhere.
            if ( localName.equals("channel") ) {
                    // No hago nada aqui
                    currentstate = 0;
                    return;
            }
            else { // si encuentro un "image" asigno el titulo del "item" como nombre del feed
                   // The image element takes the title and date already stored in the current
                   // _item and copies them to the feed.
                   if ( localName.equals("image") ) {
                           _feed.setTitle(_item.getTitle());
                           _feed.setPubDate(_item.getPubDate());
                   }
                   // Me interesan los eventos "item" 
                   if ( localName.equals("item")) {
                           _item = new RSSItem();
                   } else if ( localName.equals("title") ) {
                           String valor = _feed.getMaintitle();
                           // While getMaintitle() returns null, the next title goes to the feed as
                           // its main title. Every title after that goes to the current item.
                           if ( valor == null) {
                               currentstate = RSS_MAINTITLE; // Para recuperar el nombre del principal del feed
                           } else {
                               currentstate = RSS_TITLE;
                           }
                   } else if ( localName.equals("description") ) {
                            currentstate = RSS_DESCRIPTION;
                   } else if ( localName.equals("link")) {
                            currentstate = RSS_LINK;
                   } else if ( localName.equals("category")) {
                            currentstate = RSS_CATEGORY;
                   } else if ( localName.equals("pubDate")) {
                            currentstate = RSS_PUBDATE;
                   } else {
                            currentstate = 0;
                   }
            }
    }

    @Override
    public void endElement(String namespaceURI, String localName, 
                    String qName) throws SAXException {
            // Check if last found element ends a channel item
            // If so, store the item in the array list
            depth--;
            currentstate = 0;

            // An item is added to the feed only when its end tag arrives, so _item holds one item
            // at a time.
            if (localName.equals("item") ) {
                    _feed.addItem(_item);
            }
    }


    @Override
    public void characters(char[] ch, int start, int length) {
            String theString = new String(ch, start, length);
            Log.i("RSSReader", "characters[" + theString + "]");

            // A parser may deliver an element's text in several calls, so each chunk is added to
            // what the field already holds until the element ends.
            switch (currentstate) {
                case RSS_TITLE:     _item.setTitle(_item.getTitle() + theString);
                                    break;
                case RSS_LINK:      _item.setLink(_item.getLink() + theString);
                                    break;
                case RSS_DESCRIPTION:   _item.setDescription(_item.getDescription() + theString);
                                        theString = _item.getDescription();
                                        // Consigo la imagen que esta en el campo "description"
                                        // Busco indicador de inicio de img
                                        int istart = theString.indexOf("img src='");
                                        String image = "";
                                        // The image is taken from the first "img src='" in the
                                        // description. A match at index 0 is not used. Example:
                                        // "<p><img src='a.jpg'>" gives istart 4, then 13 after
                                        // adding 9, and the closing quote is at 18, so the image
                                        // is "a.jpg".
                                        if ( istart > 0 ) {
                                             // Busco el final del nombre de la imagen
                                             istart += 9;
                                             int iend = theString.indexOf("'", istart);
                                             // An empty name such as src='' is not set as the
                                             // image.
                                             if ( iend > istart ) {
                                                image = theString.substring(istart,iend);
                                                _item.setImage(image);
                                             }
                                        }
                                        break;
                case RSS_MAINTITLE: _feed.setMaintitle(_feed.getMaintitle() == null ? theString : _feed.getMaintitle() + theString);
                                    break;
                case RSS_CATEGORY:  _item.setCategory(_item.category + theString);
                                    break;
                case RSS_PUBDATE:   _item.setPubDate(_item.getPubDate() + theString);
                                    break;
                                   
                default:            break;
            }
    }


}
