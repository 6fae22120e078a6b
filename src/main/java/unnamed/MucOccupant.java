/*
 * Tracks one multi-user chat participant's role and affiliation and turns each presence stanza
 * about them into display text. describePresence maps the item's role and affiliation strings to
 * numeric codes and compares them with the strings kept from the previous call to spot changes. It
 * then sets the icon and history limit and builds text from the status code. Every path except the
 * code 17 one calls notifyStatus, and several call refreshRoster. getSummary gives the roster line
 * and applyEvent keeps the last event time.
 */
package unnamed;

public final class MucOccupant extends Occupant {

    public boolean enabled = true;

    public short role;
    public short affiliation;
    public String userJid;
    public long timeStamp;

    private String lastRole;
    private String lastAffiliation;

    
    public MucOccupant(String nick, String jid) {
        super(nick, jid, 5, "muc");
        kind = 5;
    }

    public final String describePresence(Stanza user, IncomingPacket stanza) {
    	String address = connection.getAddress();
        int code = stanza.getCode();

        if (code == 17) {
            return StanzaFormatter.formatError(stanza, code, (MucRoom)room, this);
        }

        Stanza item = user.getChild("item");
        String role;
        String affiliation;
        // An unrecognized role string leaves this.role as it was after the previous call; the
        // affiliation chain below works the same way.
        if ((role = item.getAttribute("role")).equals("visitor")) 
        	this.role = -1;
        else if(role.equals("participant") )
        	 	 this.role = 0;
        	 else if(role.equals("moderator"))
        		  this.role = 1;
        		  
        if ((affiliation = item.getAttribute("affiliation")).equals("owner")) 
        	this.affiliation = 3;
        else if(affiliation.equals("admin"))
        		 this.affiliation = 2;
        	 else if(affiliation.equals("member"))
        		  this.affiliation = 1;
        		  else if(affiliation.equals("none"))
        			   this.affiliation = 0;
        			   
        // lastRole and lastAffiliation start null, so the first presence always counts as a change
        // to both.
        boolean roleChanged = !role.equals(lastRole);
        boolean affiliationChanged =  !affiliation.equals(lastAffiliation);
            
            
        lastRole = role;
        lastAffiliation = affiliation;
        setNickname(nick);
        // Moderators get icon 1 and 80 lines of history, and visitors get icon 4 and the
        // configured "muc#vis" value. Any other role gets icon 3 and no history as a member,
        // otherwise icon 2 and the configured value.
        switch (this.role) {

         case 1:
          this.iconType = 1;
          maxHistory = 80;
          break;

         default:
          this.iconType = lastAffiliation.equals("member") ? (short)3 : (short)2;
          maxHistory = lastAffiliation.equals("member") ? 0 : ConfigStore.getInstance().get("muc#vis");
          break;

         case -1:
          this.iconType = 4;
          maxHistory = ConfigStore.getInstance().get("muc#vis");
          break;
        }

        user = user.getChild("status");
        // Any failure reading or parsing the status code attribute leaves i at 0, which takes the
        // default branches below.
        int i = 0;
        try {
            i = Integer.parseInt(user.getAttribute("code"));
        } catch (Exception e) {
        }

        StringBuffer desc = new StringBuffer();

        // The nick goes first, wrapped in markers, so every message except the 201 one reads as
        // the nick followed by the event.
        appendMarked(desc, nick);
        String statusReason = stanza.getChildText("status");
        String alternate = item.getAttribute("jid");
        switch (i) {
        	
        case 201:
          desc = new StringBuffer();
          desc.append(Resources.roomCreated);
          break;

        default:
          // For code 5 the status code picks the kind of departure; icon 3 is set before any case
          // runs.
          if (code == 5) {
              this.iconType = 3;
		      String why = item.getAttributeOrEmpty("reason");
		      switch (i) {
		      
				case 303:
				  desc.append(Resources.nickChanged);
				  String newNick;
				  appendMarked(desc, newNick = item.getAttribute("nick"));
				  // Keeps the address up to and including its first '/' and appends the new nick,
				  // e.g. "room@host/old" with nick "new" gives "room@host/new".
				  String newAddress = address.substring(0, address.indexOf('/') + 1) + newNick;
				  connection.setAddress(newAddress);
				  jid = newAddress;
				  nick = newNick;
				  notifyStatus(code);
				  return desc.toString();
				
				case 321:
				case 322:
				  desc.append((i == 321) ? Resources.affiliationRemoved : Resources.roomRemoved);
		          refreshRoster();
				  notifyStatus(code);
				  return desc.toString();
				  
				// Falls through into the kick case after switching code to 17, so the shared text
				// is built and notifyStatus later receives 17.
				case 301:
				  // a ban is reported with code 17
				  code = 17;
				case 307:
				  desc.append((i == 301) ? Resources.banned : Resources.kicked);
				  // Only the room's own self gets a chat panel event carrying the reason; the
				  // lines after it run either way.
				  if (((MucRoom)room).self == this) 
					  UiManager.getInstance().chatPanel.addEvent(3, null, ((i == 301) ? Resources.banned : Resources.kicked) + (!why.equals("") ? "\n" + why : ""));
					  if (!why.equals("")) 
						  desc.append("(").append(why).append(")");
					  refreshRoster();
					  break;
				  
				// Any other status code is an ordinary exit: the real JID if given, the exit text,
				// then the status reason.
				default:
				  if (alternate != null) 
				      desc.append(" (").append(alternate).append(")");
				      desc.append(Resources.exited);
				      if (statusReason.length() > 0) 
					      desc.append(" (").append(statusReason).append(")");
				      refreshRoster();
					  notifyStatus(code);
					  return desc.toString();
			  }
          
          } else if ((mode == 5)) {
	
			  // The item's jid, when present, is kept in userJid so getSummary can show it.
			  if (alternate != null) {
				  userJid = alternate;
				  desc.append(" (").append(alternate).append(')');
			  }

			  desc.append(Resources.presenceNotice);
			  // A member in the participant role shows only the member label; otherwise the role
			  // label, plus the affiliation label unless it is none (0).
			  if ((this.affiliation == 1) && (this.role == 0)) 
				  desc.append(getAffiliationLabel(this.affiliation));
			  else {
				  desc.append(getRoleLabel(this.role));
				  if (this.affiliation != 0) 
					  desc.append(Resources.separator).append(getAffiliationLabel(this.affiliation));
			  }
			  if (statusReason.length() > 0) 
				  desc.append(" (").append(statusReason).append(")");
			  
          
          } else {
			  // Only what differs from the previous call is shown: the role with its reason, the
			  // affiliation, or the stanza's text if neither changed.
			  desc.append(Resources.statusNotice);
			  if (roleChanged) {
				  desc.append(getRoleLabel(this.role));
				  String why = item.getAttributeOrEmpty("reason");
				  if (!why.equals("")) 
				  	  desc.append("(").append(why).append(")");
			  }
			  if (affiliationChanged) {
				  if (roleChanged) 
					  desc.append(Resources.separator);
				  desc.append(getAffiliationLabel(this.affiliation));
			  }
			  if ((!roleChanged) && (!affiliationChanged)) 
				  desc.append(stanza.getText());
		  }
        }

        notifyStatus(code);
        return desc.toString();
    }

    /**
     * Returns null for any code other than -1, 0 and 1; getAffiliationLabel likewise returns null
     * outside 0 to 3.
     */
    public static String getRoleLabel(int i) {
        switch (i) {

         case 0:
          return Resources.participantLabel;

         case 1:
          return Resources.moderatorLabel;

         case -1:
          return Resources.visitorLabel;
         }

        return null;
    }

    public static String getAffiliationLabel(int i) {
        switch (i) {
        case 0:
              return Resources.noneLabel;

        case 3:
              return Resources.ownerLabel;

        case 2:
              return Resources.adminLabel;

        case 1:
              return Resources.memberLabel;
         }

        return null;
    }

    // Wraps the text in \001 ... \002 markers
    private static void appendMarked(StringBuffer desc, String s) {
        desc.append('\001');
        desc.append(s);
        desc.append('\002');
    }

    /**
     * Joins the unread count, when nonzero, and userJid with a space, e.g. 2 and "a@b" give "2
     * a@b"; returns null when both are absent.
     */
    public final String getSummary() {
        StringBuffer desc = new StringBuffer();
        int unread = getCount();

        if (unread != 0)
                      desc.append(unread);
        if (userJid != null) {
            if (desc.length() != 0) 
                    desc.append(' ');
                    desc.append(userJid);
        }
        
        if(desc.length() == 0) return null;

        return desc.toString();
    }

    /**
     * Removes the room from the chat panel only when this occupant is the room's own self.
     */
    public final void refreshRoster() {
        MucRoom mucRoom;
        if ((mucRoom = (MucRoom)this.room).self == this)
            UiManager.getInstance().chatPanel.removeRoom(mucRoom);
    }

    /**
     * The superclass handles every event first; only types 1, 3 and 10 then update timeStamp.
     */
    public final void applyEvent(ParsedEntry event) {
        super.applyEvent(event);
        switch (event.type) {

         default:
          return;

        case 1:
        case 3:
        case 10:
          break;
        }

        timeStamp = event.timestamp;
    }
}
