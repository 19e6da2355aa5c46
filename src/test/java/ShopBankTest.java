import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Item shop, wardrobe and bank: from the program's start, "chi" signed up through the login
// screen (stand-in start money: 10 gold, 100 rice, 10000 đậu); "dung" is a second client (transfer).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopBankTest {
    static Emulator.Client dung;

    static void start() throws Exception {
        dung = Emulator.inWorldWith("chi", "dung");
    }

    // the bank from the world map's menu ("Ngân hàng" -> 44)
    static BankScreen openBank() {
        Emulator.menu("Ngân hàng");
        return (BankScreen) Emulator.waitFor(BankScreen.class);
    }

    static void chooseOption(BankScreen bank, int index) {
        ((LayoutPanel) Emulator.field(bank, "listMenu")).getChild(index).requestFocus();
        Emulator.key(-5);
    }

    // the shop: category 0 from the world map's menu ("Cửa hàng"); the others have no way in, opened directly
    static ShopPage openShop(int mode) {
        // Only category 0 has a menu entry; the others are opened by id.
        if (mode == 0) {
            Emulator.menu("Cửa hàng");
        } else {
            GameMenuScreen.showTabById(mode);
        }
        final ShopPage shop = (ShopPage) Emulator.waitDialogOf(ShopPage.class);
        // The items fill in after the server answers; loaded turns true then.
        Emulator.waitText(() -> String.valueOf(Emulator.field(shop, "loaded")), "true");
        return shop;
    }

    static Snapshot item(ShopPage shop, String code) {
        Vector items = ShopPage.getItems(shop);
        for (int i = 0; i < items.size(); i++) {
            if (((Snapshot) items.elementAt(i)).text.equals(code)) {
                return (Snapshot) items.elementAt(i);
            }
        }
        throw new AssertionError("no item " + code);
    }

    static void pick(ShopPage shop, String code) {
        ((ItemCell[]) Emulator.field(shop, "cells"))[ShopPage.getItems(shop).indexOf(item(shop, code))].requestFocus();
        Emulator.key(-5);
    }

    @Test
    public void a_buyAnItemWithRice() throws Exception {
        start();
        ShopPage shop = openShop(0);
        // The shop opens priced in rice.
        assertTrue(ShopPage.isRice());
        long rice = GameMenuScreen.gameCanvas.timeB;
        pick(shop, "ao1");
        Emulator.waitDialog("Mua Áo thun xanh với giá 20 thóc ?");
        Emulator.key(-5);
        Emulator.waitDialog("Giao dịch thành công!");
        // 100 rice at the start, 80 left after the 20-rice shirt.
        assertEquals(rice - 20, GameMenuScreen.gameCanvas.timeB);
        BaseScreen.show((Dialog) null);

        // pages of 12 (46/1): every item (13) is two pages; ">" asks for the second
        shop = openShop(3);
        // 13 items: 12 on page one, and the 13th ("tranh1") alone on page two.
        assertEquals(12, ShopPage.getItems(shop).size());
        ((Widget) Emulator.field(shop, "nextButton")).requestFocus();
        Emulator.key(-5);
        final ShopPage all = shop;
        Emulator.waitText(() -> ShopPage.getItems(all).size() + " " + ((Snapshot) ShopPage.getItems(all).elementAt(0)).text, "1 tranh1");
        BaseScreen.show((Dialog) null);
    }

    @Test
    public void a_shopChecksLevelAndMoneyFirst() throws Exception {
        start();
        // the furniture (category 2): the lamp needs level 2, I am level 1
        ShopPage shop = openShop(2);
        pick(shop, "den1");
        Emulator.waitDialog("yêu cầu cấp độ 2");
        // money: 9 of my 10 gold go to đậu (79); paying in gold ("Đổi"), the 4-gold table is refused
        NetworkSender2.sendRequest(79, 1, 9);
        Emulator.waitDialog("Giao dịch thành công!");
        assertEquals(1, GameMenuScreen.gameCanvas.timeA);
        Emulator.key(-5);
        ShopPage again = openShop(2);
        ((Widget) Emulator.field(again, "titleLabel")).requestFocus();
        Emulator.key(-5);
        assertFalse(ShopPage.isRice());
        pick(again, "ban1");
        Emulator.waitDialog("Không đủ tiền mua");
        ((Widget) Emulator.field(again, "titleLabel")).requestFocus();
        // The shop is shown again over the refusal so the next select switches it back to rice.
        BaseScreen.show(again);
        Emulator.key(-5);
        assertTrue(ShopPage.isRice());
        BaseScreen.show((Dialog) null);
    }

    @Test
    public void b_wearClothesFromTheWardrobe() throws Exception {
        start();
        Emulator.menu("Tủ đồ");
        final ClothingShop shop = (ClothingShop) Emulator.waitDialogOf(ClothingShop.class);
        // 41/1: my items; the first tab "Quần áo" holds the shirt bought in job 1
        Emulator.waitText(() -> {
            // slots stays null until 41/1 answers. One slot means the shirt from
            // a_buyAnItemWithRice, which NAME_ASCENDING runs first.
            Object[] slots = (Object[]) Emulator.field(shop, "slots");
            return slots == null ? "" : "slots " + slots.length;
        }, "slots 1");
        RoundButton slot = ((RoundButton[]) Emulator.field(shop, "slots"))[0];
        slot.requestFocus();
        Emulator.key(-5);
        assertTrue(slot.toggled);
        Emulator.key(-6);
        // 41/2: my avatar is redrawn with it
        Emulator.waitText(() -> GameMenuScreen.gameCanvas.label + " " + GameState.mySprite.imageName, "av0_ao1 av0_ao1");
        assertNull(BaseScreen.activeDialog);
    }

    @Test
    public void c_bankChargeOptionsSmsCardPhone() throws Exception {
        start();
        BankScreen bank = openBank();
        Vector options = (Vector) Emulator.field(bank, "items");
        assertEquals(3, options.size());
        assertEquals("Nạp qua SMS", ((SmsPrompt) options.elementAt(0)).getLabel());
        // SMS (kind 0): the device sends "MGO NAP<nick> <suffix>" to 8785; on its "smsOK" the charge is
        // reported (35) and billing answers unpaid: no money credited
        SmsPrompt sms = (SmsPrompt) options.elementAt(0);
        assertEquals(0, sms.promptType);
        assertTrue(sms.getSubtitle().indexOf("MGO NAPchi") >= 0 && sms.getSubtitle().indexOf("8785") >= 0);
        assertEquals(1, ((SmsPrompt) options.elementAt(1)).state);
        long gold = GameMenuScreen.gameCanvas.timeA;
        // The sent list is cleared so that element 0 is this charge's SMS.
        org.microemu.cldc.sms.Connection.sent.removeAllElements();
        chooseOption(bank, 0);
        Emulator.waitDialog("Chưa nhận được thanh toán");
        assertTrue(((String) org.microemu.cldc.sms.Connection.sent.elementAt(0)).startsWith("sms://8785|MGO NAPchi"));
        assertEquals(gold, GameMenuScreen.gameCanvas.timeA);
        BaseScreen.show((Dialog) null);
        // card: serial and PIN are sent; billing answers unpaid, no money credited
        chooseOption(bank, 1);
        Emulator.waitDialogOf(OptionsForm.class);
        Emulator.typeField(0, "123456789");
        Emulator.typeField(1, "987654321");
        Emulator.key(-5);
        Emulator.waitDialog("không được cộng tiền");
        assertEquals(gold, GameMenuScreen.gameCanvas.timeA);
        BaseScreen.show((Dialog) null);
        // phone: asks, then calls
        chooseOption(bank, 2);
        Emulator.waitDialog("Tổng đài");
        Emulator.key(-6);
        BaseScreen.show((Dialog) null);
    }

    // Gold > Đậu from the bank's menu: the amount typed; an empty amount does not crash
    @Test
    public void d_exchangeGoldForDau() throws Exception {
        start();
        BankScreen bank = openBank();
        long dau = GameMenuScreen.gameCanvas.costValue;
        long gold = GameMenuScreen.gameCanvas.timeA;
        Emulator.menu("Đổi Đậu", "Gold > Đậu");
        // An empty amount is answered as too little money, without a crash.
        Emulator.pressOk();
        Emulator.waitDialog("Không đủ tiền để đổi");
        BaseScreen.show((Dialog) null);
        Emulator.menu("Đổi Đậu", "Gold > Đậu");
        Emulator.typeInto(((OptionsForm) BaseScreen.activeDialog).titleBox, "1");
        Emulator.key(-5);
        Emulator.waitDialog("Giao dịch thành công!");
        assertEquals(gold - 1, GameMenuScreen.gameCanvas.timeA);
        // 1 gold gives 100 đậu.
        assertEquals(dau + 100, GameMenuScreen.gameCanvas.costValue);
        BaseScreen.show((Dialog) null);
    }

    @Test
    public void e_transferMoneyToANick() throws Exception {
        start();
        BankScreen bank = openBank();
        long dau = GameMenuScreen.gameCanvas.costValue;
        Emulator.menu(Strings.get("transferMoney"));
        Emulator.waitDialogOf(OptionsForm.class);
        Emulator.typeField(0, "dung");
        Emulator.typeField(1, "500");
        Emulator.key(-5);
        // A confirmation naming the receiver comes first; the next key answers it.
        Emulator.waitDialog("dung");
        Emulator.key(-6);
        Emulator.waitDialog("Đã chuyển 500 đậu cho dung");
        assertEquals(dau - 500, GameMenuScreen.gameCanvas.costValue);
        DataInputStream in = dung.next(42).getInput();
        // dung is told by 42 with subtype 22.
        assertEquals(22, in.readByte());
        BaseScreen.show((Dialog) null);
        // a nick that does not exist: the server's answer
        Emulator.menu(Strings.get("transferMoney"));
        Emulator.waitDialogOf(OptionsForm.class);
        Emulator.typeField(0, "khongco");
        Emulator.typeField(1, "5");
        // The confirmation comes here as well and is answered without waiting for it.
        Emulator.key(-5);
        Emulator.key(-6);
        Emulator.waitDialog("Không tìm thấy người nhận khongco");
        BaseScreen.show((Dialog) null);
    }
}
