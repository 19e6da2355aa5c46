public final class Item2{
	public byte kind;
	public int id;
	public String label;
    public int x, y;
    public int width, height;
}
