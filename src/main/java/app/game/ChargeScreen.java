/*
 * Screen that lists payment entries, runs the flow each entry leads to, and offers a menu of
 * currency conversions. setItems builds a scrolling list of rows that share one fire handler.
 * handleAction then routes each MenuItem back through this object, either by id or by identity,
 * and opens input panels, dialogs, SMS or phone requests before sending requests through
 * GameController. The picked entry is kept between the first pick and the later OK, call or SMS
 * result, so those later steps rely on it having been set.
 */
package app.game;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class ChargeScreen extends GameScreen2 implements Callback {
    /**
     * Entries last passed to setItems; each element is cast to ListItem when its row is built.
     */
    private Vector items;
    private Container list;
    /**
     * Created anew each time a kind-4 or kind-1 entry is picked, and matched later by reference,
     * so only the newest button is recognised.
     */
    private MenuItem callButton;
    private MenuItem okButton;
    /**
     * Entry picked from the list; the OK, call, text-input and SMS-result branches all read it
     * again.
     */
    private ListItem selected;
    
    public ChargeScreen() {
        super(true);
        this.title = "Ngân hàng Kivo";
        this.key = "MONEY";
        // The menu command is only offered when MainMenu.display is set.
        if(MainMenu.display != null) {
            this.leftCommand = new MenuItem(0, Strings.get("menu"), this);
        }
        this.rightCommand = MainMenu.closeItem;
    }
    
    public final void setItems(final Vector items) {
        this.items = items;
        // The list and its fire handler are built once and reused; later calls only replace the
        // rows.
        if(this.list == null) {
            (this.list = new Container(0, Layout.margin, Display2.width, Display2.height - 2*Layout.margin)).verticalScroll = true;
            if(MainMenu.display != null) {
                this.list.fireHandler = new MenuItem(Strings.get("select"), this);
            }
        }
        // Old rows are dropped first, so repeated calls replace rows rather than adding to them.
        this.list.clearChildren();
        for(int size = this.items.size(), i = 0; i < size; ++i) {
            final ListItem selected = (ListItem)this.items.elementAt(i);
            // Each row is full width and 40 pixels tall and shares the list's fire handler, so a
            // pick on any row arrives here as that one MenuItem.
            final ContactRow cell;
            (cell = new ContactRow(selected, 0, 0, Display2.width, 40)).fireHandler = this.list.fireHandler;
            cell.valueText = Assets.getDefault();
            cell.text = Assets.getDefault();
            this.list.addChild(cell, false);
        }
        this.body.setContent(this.list);
        // Mode 1 stacks the rows vertically; it runs after the list is placed in the body.
        this.list.setLayout(1);
    }
    
    @Override
    public final void handleAction(final Object o) {
        // The payload is an Object array whose first element is the pressed MenuItem; the
        // SMS-result branch also reads a status string from the second element.
        final MenuItem menuItem = (MenuItem)((Object[])o)[0];
        switch(menuItem.id) {
        // Id 0 is the left command; it opens a one-item menu whose entry has id 1.
        case 0: {
            final Vector<MenuItem> vector = new Vector<MenuItem>(2);
            vector.addElement(new MenuItem(1, "Đổi Đậu", this));
            this.showMenu(vector, 0);
            break;
        }
        
        // Id 1 offers conversions 11, 12 and 13; each opens an input panel whose OK item has the
        // id times ten plus one, for example 12 gives 121.
        case 1: {
            final Vector<MenuItem> vector = new Vector<MenuItem>(5);
            vector.addElement(new MenuItem(11, "Gold > Đậu", this));
            vector.addElement(new MenuItem(12, "Gold > Thóc", this));
            vector.addElement(new MenuItem(13, "Đậu > Gold", this));
            this.showMenu(vector, 0);
            break;
        }
        // OK ids 111, 121 and 131 parse the typed amount from the current dialog and send request
        // 79 with sub-code 1, 2 or 3 respectively.
        case 121: {
            final int int1 = Integer.parseInt(((TextListPanel)GameScreen2.currentDialog).getItemText(0));
            MainMenu.showWaitingDialog();
            GameController.sendRequest(79, 2, int1);
            break;
        }
        case 131: {
            final int int1 = Integer.parseInt(((TextListPanel)GameScreen2.currentDialog).getItemText(0));
            MainMenu.showWaitingDialog();
            GameController.sendRequest(79, 3, int1);
            break;
        }
        
        case 11: {
            new TextListPanel("Mời bạn nhập số Gold cần đổi sang Đậu", new MenuItem(111, Strings.get("Ok"), this), MainMenu.cancelItem, 1).show(true);
            break;
        }
        case 111: {
            final int int1 = Integer.parseInt(((TextListPanel)GameScreen2.currentDialog).getItemText(0));
            MainMenu.showWaitingDialog();
            GameController.sendRequest(79, 1, int1);
            break;
        }
        case 12: {
            new TextListPanel("Mời bạn nhập số Gold cần đổi sang Thóc", new MenuItem(121, Strings.get("Ok"), this), MainMenu.cancelItem, 1).show(true);
            break;
        }
        
        case 13: {
            new TextListPanel("Mời bạn nhập số Đậu cần đổi sang Gold", new MenuItem(131, Strings.get("Ok"), this), MainMenu.cancelItem, 1).show(true);
            break;
        }
        
        // Ids not matched above go to identity checks against the list's fire handler and the
        // buttons created later.
        default:
            if(menuItem == this.list.fireHandler) {
                // The focused row's source is the ListItem it was built from, and the entry's kind
                // picks the flow.
                this.selected = (ListItem)((ContactRow)this.list.focused).source;
                switch(this.selected.kind) {
                case 3: {
                    // The entry is parsed, but the results are not used.
                    this.selected.prefix.substring(0, this.selected.prefix.indexOf("|"));
                    final String substring2 = this.selected.prefix.substring(this.selected.prefix.indexOf("|") + 1);
                    final String string = substring2 + MainMenu.display.name;
                    Integer.parseInt(this.selected.recipient);
                    Strings.get("errchargeMoney");
                    break;
                }
                
                // Kind 1 asks for two fields prefilled from prefix and recipient; the OK button
                // made here is matched later to send the charge.
                case 1: {
                    final String[] array = { this.selected.prefix, this.selected.recipient };
                    final int[] array2 = { 0, 0 };
                    this.okButton = new MenuItem(Strings.get("OK"), this);
                    MainMenu.showInputDialog(this.selected.label, array, array2, this.okButton, MainMenu.cancelItem);
                    break;
                }
                
                // Kind 4 shows the prefix as a prompt, and its OK leads to a phone call to the
                // recipient.
                case 4: {
                    this.callButton = new MenuItem(Strings.get("OK"), this);
                    PromptDialog.show(this.selected.prefix, this.callButton, null, MainMenu.cancelItem);
                    break;
                }
                // Kind 0 sends an SMS at once: prefix "P", player name "N" and suffix "S" give the
                // body "PN S", sent to the recipient on the sms scheme, with this object receiving
                // the result.
                case 0: {
                    MainMenu.showConfirm(Strings.get("sendingMsg"));
                    GameController.sendSms(this.selected.prefix + MainMenu.display.name + " " + GameController.smsSuffix, "sms://" + this.selected.recipient, this, this);
                    break;
                }
                default: {
                    MainMenu.showNotice(Strings.get("supportMethod"), true);
                    break;
                }
                }
            }
            else if(menuItem == this.callButton) {
                try {
                    // Asks the platform to dial the recipient through a tel: URL; a
                    // ConnectionNotFoundException is ignored.
                    Display2.instance.midlet.platformRequest("tel:" + this.selected.recipient);
                }
                catch(ConnectionNotFoundException ex) {}
            }
            else if(menuItem == this.okButton) {
                // Both typed fields of the two-field dialog go to GameController.charge together
                // with the picked entry.
                final TextListPanel textListPanel = (TextListPanel)GameScreen2.currentDialog;
                MainMenu.showConfirm(Strings.get("chargeMoney"));
                GameController.charge(this.selected, textListPanel.getItemText(0), textListPanel.getItemText(1));
            }
            else if(menuItem == null) {
                // A null MenuItem is taken as a text submission: the dialog's scroll-area text is
                // sent as the only charge value.
                final TextListPanel textListPanel = (TextListPanel)GameScreen2.currentDialog;
                MainMenu.showConfirm(Strings.get("chargeMoney"));
                GameController.charge(this.selected, textListPanel.scrollArea.getText(), null);
            }
            else {
                // Any other MenuItem is taken as an SMS result; "smsOK" also reports the sent body
                // and recipient to GameController, and any status other than the two checked shows
                // nothing.
                final String s = (String)((Object[])o)[1];
                if ("smsOK".equals(s)) {
                    MainMenu.showNotice(Strings.get("sendMoneySuss"), true);
                    GameController.onSmsSent(this.selected.prefix + MainMenu.display.name, this.selected.recipient);
                } else if ("smsFail".equals(s)) {
                    MainMenu.showNotice(Strings.get("sendMoneyFail"), true);
                }
            }
            break;
        }
    }
}
