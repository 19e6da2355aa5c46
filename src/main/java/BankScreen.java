/*
 * Shows a scrollable list of SmsPrompt payment options and handles every command the screen raises
 * in one invoke method. setItems builds one ItemPanel per prompt inside a vertical LayoutPanel,
 * and all panels share that panel's fireCommand, so invoke can tell a list selection apart by
 * identity. The menu path opens numeric input forms for exchanges and sends request 79 with a mode
 * of 1, 2 or 3 and the typed amount. Choosing a prompt stores it in selectedItem, which the later
 * call, confirm and SMS-result callbacks all read back, so setItems must run before any selection
 * arrives.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class BankScreen extends BaseScreen implements Callback {

    private Vector items;
    private LayoutPanel listMenu;
    private MenuItem2 callButton;
    private MenuItem2 confirmButton;
    private SmsPrompt selectedItem;

    public BankScreen() {
        super(true);
        this.title = "Ngân hàng Zenix";
        this.screenId = "MONEY";
        // The menu command exists only when a game canvas is present, and it is the only source of
        // menu id 0 on this screen.
        if (GameMenuScreen.gameCanvas != null) {
            this.menuCommand = new MenuItem2(0, Strings.get("menu"), this);
        }
        this.rightCommand = GameMenuScreen.closeButton;
    }

    /**
     * Expects a non-null Vector of SmsPrompt objects; listMenu is created once and reused, with
     * its children cleared and rebuilt on each call.
     */
    public final void setItems(Vector items) {
        this.items = items;
        if (this.listMenu == null) {
            // Full screen width, leaving Layout.margin free at the top and at the bottom.
            this.listMenu = new LayoutPanel(0, Layout.margin, Display2.screenWidth, Display2.screenHeight - Layout.margin * 2);
            this.listMenu.scrollableY = true;
            if (GameMenuScreen.gameCanvas != null) {
                // Without a game canvas fireCommand stays null, so the panels get no select
                // command.
                this.listMenu.fireCommand = new MenuItem2(Strings.get("select"), this);
            }
        }
        this.listMenu.clearChildren();
        int size = this.items.size();
        for (int i = 0; i < size; ++i) {
            SmsPrompt prompt = (SmsPrompt) this.items.elementAt(i);
            ItemPanel panel;
            (panel = new ItemPanel(prompt, 0, 0, Display2.screenWidth, 40)).fireCommand = this.listMenu.fireCommand;
            panel.textFont = Resources.getDefaultFont();
            panel.activeTextFont = Resources.getDefaultFont();

            this.listMenu.addChild(panel, false);
        }

        // Layout mode 1 is applied only after all panels are added, so the vertical layout covers
        // the new rows.
        this.layout.addChild(this.listMenu);
        this.listMenu.setLayoutMode(1);
    }

    /**
     * The result is an Object array: a String in slot 1 is an SMS outcome, otherwise slot 0 holds
     * the MenuItem2 that fired.
     */
    public final void invoke(Object result) {
        Object[] arr = (Object[]) result;
        // result of the SMS (SmsSender): no command, the text "smsOK" / "smsFail"
        if (arr[1] instanceof String) {
            String command = (String) arr[1];
            if ("smsOK".equals(command)) {
                GameMenuScreen.showOkDialog(Strings.get("sendMoneySuss"), true);
                // After a successful SMS the server is told the selected prompt's userPortal
                // joined to the player name, along with the prompt's phone number.
                NetworkSender2.sendMoney(this.selectedItem.userPortal + GameMenuScreen.gameCanvas.name, this.selectedItem.phoneNumber);
            } else if ("smsFail".equals(command)) {
                GameMenuScreen.showOkDialog(Strings.get("sendMoneyFail"), true);
            }
            return;
        }
        MenuItem2 item = (MenuItem2) arr[0];
        int i;
        Vector options;
        // Id 0 opens the top menu, id 1 the exchange submenu, ids 11 to 13 open input forms, and
        // 111, 121 and 131 confirm those forms with modes 1, 2 and 3.
        switch (item.id) {
            case 0:
                (options = new Vector(2)).addElement(new MenuItem2(1, "Đổi Đậu", this));
                // This option's callback is GameMenuScreen.instance, so id 9 is handled there
                // rather than in this switch.
                options.addElement(new MenuItem2(9, Strings.get("transferMoney"), GameMenuScreen.instance));
                showMenu(options, 0);
                return;
            case 1:
                (options = new Vector(5)).addElement(new MenuItem2(11, "Gold > Đậu", this));
                options.addElement(new MenuItem2(12, "Gold > Thóc", this));
                options.addElement(new MenuItem2(13, "Đậu > Gold", this));
                showMenu(options, 0);
                return;
            case 11:
                new OptionsForm("Mời bạn nhập số Gold cần đổi sang Đậu", new MenuItem2(111, Strings.get("Ok"), this), GameMenuScreen.cancelButton, 1).show(true);
                return;
            case 12:
                new OptionsForm("Mời bạn nhập số Gold cần đổi sang Thóc", new MenuItem2(121, Strings.get("Ok"), this), GameMenuScreen.cancelButton, 1).show(true);
                return;
            case 13:
                new OptionsForm("Mời bạn nhập số Đậu cần đổi sang Gold", new MenuItem2(131, Strings.get("Ok"), this), GameMenuScreen.cancelButton, 1).show(true);
                return;
            case 111:
                // The leading "0" makes empty input parse as 0: "" gives "0", which is 0, and "25"
                // gives "025", which is 25; a sign or any non-digit character throws
                // NumberFormatException.
                i = Integer.parseInt("0" + ((OptionsForm) BaseScreen.activeDialog).getItemText(0));
                GameMenuScreen.showWaiting();
                // Mode 1 pairs with the form opened under id 11; 121 and 131 repeat this with
                // modes 2 and 3.
                NetworkSender2.sendRequest(79, 1, i);
                return;
            case 121:
                i = Integer.parseInt("0" + ((OptionsForm) BaseScreen.activeDialog).getItemText(0));
                GameMenuScreen.showWaiting();
                NetworkSender2.sendRequest(79, 2, i);
                return;
            case 131:
                i = Integer.parseInt("0" + ((OptionsForm) BaseScreen.activeDialog).getItemText(0));
                GameMenuScreen.showWaiting();
                NetworkSender2.sendRequest(79, 3, i);
                return;
            default:
                if (item == this.listMenu.fireCommand) {
                    // Kept in a field because the call, confirm and SMS callbacks arrive later and
                    // act on this same prompt.
                    this.selectedItem = (SmsPrompt) ((ItemPanel) this.listMenu.selectedChild).source;
                    switch (selectedItem.promptType) {
                        case 0:
                            GameMenuScreen.showCancelableInfo(Strings.get("sendingMsg"));
                            NetworkSender2.sendRequest(this.selectedItem.userPortal + GameMenuScreen.gameCanvas.name + " " + NetworkSender2.syntaxCode, "sms://" + this.selectedItem.phoneNumber, this, this);
                            break;
                        case 1:
                            // Two text fields labelled with the prompt's userPortal and
                            // phoneNumber, both of input type 0.
                            String[] labels = new String[]{this.selectedItem.userPortal, this.selectedItem.phoneNumber};
                            int[] inputTypes = new int[]{0, 0};
                            this.confirmButton = new MenuItem2(Strings.get("OK"), this);
                            GameMenuScreen.showInputDialog(this.selectedItem.contentHeader, labels, inputTypes, this.confirmButton, GameMenuScreen.cancelButton);
                            break;
                        case 3:
                            // values are parsed but no request is sent for this kind
                            String code = this.selectedItem.userPortal.substring(0, this.selectedItem.userPortal.indexOf("|"));
                            // userPortal must contain "|": for "A|B" the first value is "A" and
                            // syntax is "B", but without "|" the substring call throws;
                            // phoneNumber must be a plain integer or parseInt throws.
                            String syntax = this.selectedItem.userPortal.substring(this.selectedItem.userPortal.indexOf("|") + 1);
                            code = syntax + (GameMenuScreen.gameCanvas).name;
                            int money = Integer.parseInt(this.selectedItem.phoneNumber);
                            String error = Strings.get("errchargeMoney");
                            break;
                        case 4:
                            // A new button is made per selection and matched by identity further
                            // down in invoke.
                            this.callButton = new MenuItem2(Strings.get("OK"), this);
                            Dialog.showDialog(this.selectedItem.userPortal, this.callButton, null, GameMenuScreen.cancelButton);
                            break;
                        default:
                            // Any other promptType only shows the supportMethod notice.
                            GameMenuScreen.showOkDialog(Strings.get("supportMethod"), true);
                            return;
                    }

                } else {
                    if (item == this.callButton) {
                        try {
                            // A failed tel: request raises ConnectionNotFoundException, which is
                            // caught and dropped, so the user sees no message.
                            Display2.instance.midlet.platformRequest("tel:" + this.selectedItem.phoneNumber);
                        } catch (ConnectionNotFoundException ex) {
                        }
                        return;
                    }
                    if (item == this.confirmButton) {
                        OptionsForm form;
                        form = (OptionsForm) BaseScreen.activeDialog;
                        GameMenuScreen.showCancelableInfo(Strings.get("chargeMoney"));

                        // The two fields of the input dialog opened for promptType 1 are sent with
                        // the stored prompt.
                        NetworkSender2.sendCharge(this.selectedItem, form.getItemText(0), form.getItemText(1));
                        return;
                    }
                    // A callback with no command reads the active form's title box as the only
                    // value and sends null as the second.
                    if (item == null) {
                        OptionsForm form;
                        form = (OptionsForm) BaseScreen.activeDialog;
                        GameMenuScreen.showCancelableInfo(Strings.get("chargeMoney"));
                        NetworkSender2.sendCharge(this.selectedItem, form.titleBox.getText(), null);
                        return;
                    }
                }
                return;

        }

    }
}
