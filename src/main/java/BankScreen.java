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
        this.name = "MONEY";
        if (GameController.gameCanvas != null) {
            this.menuCommand = new MenuItem2(0, Strings.get("menu"), this);
        }
        this.rightCommand = GameController.closeButton;
    }

    public final void setItems(Vector items) {
        this.items = items;
        if (this.listMenu == null) {
            this.listMenu = new LayoutPanel(0, Layout.margin, Display2.screenWidth, Display2.screenHeight - Layout.margin * 2);
            this.listMenu.scrollableY = true;
            if (GameController.gameCanvas != null) {
                this.listMenu.fireCommand = new MenuItem2(Strings.get("select"), this);
            }
        }
        this.listMenu.clearChildren();
        int size = this.items.size();
        for (int i = 0; i < size; ++i) {
            SmsPrompt prompt = (SmsPrompt) this.items.elementAt(i);
            ItemPanel panel;
            (panel = new ItemPanel(prompt, 0, 0, Display2.screenWidth, 40)).fireCommand = this.listMenu.fireCommand;
            panel.textFont = Resources.nextId();
            panel.activeTextFont = Resources.nextId();

            this.listMenu.addChild(panel, false);
        }

        this.container.addChild(this.listMenu);
        this.listMenu.setLayoutMode(1);
    }

    public final void invoke(Object result) {
        Object[] arr = (Object[]) result;
        MenuItem2 item = (MenuItem2) arr[0];
        int i;
        Vector options;
        switch (item.id) {
            case 0:
                (options = new Vector(2)).addElement(new MenuItem2(1, "Đổi Đậu", this));
                showMenu(options, 0);
                return;
            case 1:
                (options = new Vector(5)).addElement(new MenuItem2(11, "Gold > Đậu", this));
                options.addElement(new MenuItem2(12, "Gold > Thóc", this));
                options.addElement(new MenuItem2(13, "Đậu > Gold", this));
                showMenu(options, 0);
                return;
            case 11:
                new OptionsForm("Mời bạn nhập số Gold cần đổi sang Đậu", new MenuItem2(111, Strings.get("Ok"), this), GameController.cancelButton, 1).show(true);
                return;
            case 12:
                new OptionsForm("Mời bạn nhập số Gold cần đổi sang Thóc", new MenuItem2(121, Strings.get("Ok"), this), GameController.cancelButton, 1).show(true);
                return;
            case 13:
                new OptionsForm("Mời bạn nhập số Đậu cần đổi sang Gold", new MenuItem2(131, Strings.get("Ok"), this), GameController.cancelButton, 1).show(true);
                return;
            case 111:
                i = Integer.parseInt(((OptionsForm) current).getItemText(0));
                GameController.showWaiting();
                NetworkSender2.sendRequest(79, 1, i);
                return;
            case 121:
                i = Integer.parseInt(((OptionsForm) current).getItemText(0));
                GameController.showWaiting();
                NetworkSender2.sendRequest(79, 2, i);
                return;
            case 131:
                i = Integer.parseInt(((OptionsForm) current).getItemText(0));
                GameController.showWaiting();
                NetworkSender2.sendRequest(79, 3, i);
                return;
            default:
                if (item == this.listMenu.fireCommand) {
                    this.selectedItem = (SmsPrompt) ((ItemPanel) this.listMenu.selectedChild).source;
                    BankScreen self = this;
                    switch (selectedItem.kind) {
                        case 0:
                            GameController.showCancelableInfo(Strings.get("sendingMsg"));
                            NetworkSender2.sendSms(self.selectedItem.name + GameController.gameCanvas.name + " " + NetworkSender2.syntaxCode, "sms://" + self.selectedItem.phone, self, self);
                            break;
                        case 1:
                            String[] labels = new String[]{self.selectedItem.name, self.selectedItem.phone};
                            int[] inputTypes = new int[]{0, 0};
                            self.confirmButton = new MenuItem2(Strings.get("OK"), self);
                            GameController.showInputDialog(self.selectedItem.title, labels, inputTypes, self.confirmButton, GameController.cancelButton);
                            break;
                        case 3:
                            // values are parsed but no request is sent for this kind
                            String code = self.selectedItem.name.substring(0, self.selectedItem.name.indexOf("|"));
                            String syntax = self.selectedItem.name.substring(self.selectedItem.name.indexOf("|") + 1);
                            code = syntax + (GameController.gameCanvas).name;
                            int money = Integer.parseInt(self.selectedItem.phone);
                            String error = Strings.get("errchargeMoney");
                            break;
                        case 4:
                            self.callButton = new MenuItem2(Strings.get("OK"), self);
                            Dialog.showDialog(self.selectedItem.name, self.callButton, null, GameController.cancelButton);
                            break;
                        default:
                            GameController.showOkDialog(Strings.get("supportMethod"), true);
                            return;
                    }

                } else {
                    if (item == this.callButton) {
                        try {
                            Display2.midletHolder.midlet.platformRequest("tel:" + this.selectedItem.phone);
                        } catch (ConnectionNotFoundException ex) {
                        }
                        return;
                    }
                    if (item == this.confirmButton) {
                        OptionsForm form;
                        form = (OptionsForm) current;
                        GameController.showCancelableInfo(Strings.get("chargeMoney"));

                        NetworkSender2.sendCharge(this.selectedItem, form.getItemText(0), form.getItemText(1));
                        return;
                    }
                    if (item == null) {
                        OptionsForm form;
                        form = (OptionsForm) current;
                        GameController.showCancelableInfo(Strings.get("chargeMoney"));
                        NetworkSender2.sendCharge(this.selectedItem, form.titleBox.getText(), null);
                        return;
                    }
                    String command = (String) arr[1];
                    if ("smsOK".equals(command)) {
                        GameController.showOkDialog(Strings.get("sendMoneySuss"), true);
                        NetworkSender2.sendMoney(this.selectedItem.name + GameController.gameCanvas.name, this.selectedItem.phone);
                    } else if ("smsFail".equals(command)) {
                        GameController.showOkDialog(Strings.get("sendMoneyFail"), true);
                    }
                }
                return;

        }

    }
}
