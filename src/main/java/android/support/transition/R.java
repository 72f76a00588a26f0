package android.support.transition;

public final class R
{
  private R()
  {
  }
  
  public static final class id
  {
    public static final int transition_current_scene = 2131362658;
    public static final int transition_scene_layoutid_cache = 2131362659;
    
    private id() {}
  }
}
