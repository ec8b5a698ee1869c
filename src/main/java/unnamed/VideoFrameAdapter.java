/*
 * Shows a strip of video frames in which position 0 is always a tile that opens
 * FrameActivityPortrait, and each later position shows the BgImage at the same index. Frame rows
 * load their thumbnail through imageLoader and show a selection layer driven by the item's
 * selected flag. A tap makes that item the only selected one, rebinds all rows and reports its
 * image string and position to the BackgroundListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.ui.videoeditor.activity.FrameActivityPortrait;

import java.util.ArrayList;
import java.util.Iterator;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class VideoFrameAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  private ArrayList<BgImage> items = new ArrayList();
  private BackgroundListener listener;
  private ImageLoader imageLoader;
  private Activity activity;

  private Context context;

  public VideoFrameAdapter(Activity activity, ImageLoader imageLoader, ArrayList<BgImage> list, Context context)
  {
    this.imageLoader = imageLoader;
    this.activity = activity;
    // Held by reference, so selection flags set here change the caller's BgImage objects.
    this.items = list;
    this.context = context;
  }

  public void setListener(BackgroundListener listener)
  {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder= null;

    // Type 0 is the more-frames tile and type 1 a frame card, as returned by getItemViewType; both
    // inflate against the parent without attaching, so its layout params apply.
    if(viewType == 0){
      View itemView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.card_video_more_frame, parent, false);
      viewHolder = new VideoMoreViewHolder(itemView);
    } else {
      View itemView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.card_video_frame, parent, false);
      viewHolder = new FrameViewHolder(itemView);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
  {
    switch (holder.getItemViewType()){
      case 0:{
        ((VideoMoreViewHolder)holder).moreFrameLayout.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
           // Starts the frame activity from the context given at construction, with no extras.
           Intent intent= new Intent(context, FrameActivityPortrait.class);
            context.startActivity(intent);

          }
        });
        break;
      }
      case 1:{
        try {
                  // The item is taken at the same index as the position, so the first entry in the
                  // list sits behind the more tile and is never bound as a frame.
                  final BgImage img = items.get(position);
                  ((FrameViewHolder)holder).selectedLayer.setVisibility(img.isSelected() ? View.VISIBLE : View.GONE);
                  String imageThumb;

                  // An image id of -1 marks an entry without a frame, which shows the no-theme
                  // drawable instead of a loaded thumbnail.
                  if(img.getImgId() != -1){
                    imageThumb =  null;
                    if (img.getCompressedImg() != null && img.getCompressedImg().length() > 0) {
                      imageThumb = img.getCompressedImg();
                    }

                    if(imageThumb!=null) {
                      imageLoader.loadImage(((FrameViewHolder) holder).thumbnail, imageThumb, new RequestListener<Drawable>()
                      {
                        // Returning false lets Glide still display the result; the callbacks only
                        // hide the progress bar.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                        {
                          ((FrameViewHolder) holder).progressBar.setVisibility(View.GONE);
                          return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                        {
                          ((FrameViewHolder) holder).progressBar.setVisibility(View.GONE);
                          return false;
                        }
                      });
                    }else {
                      ((FrameViewHolder) holder).progressBar.setVisibility(View.GONE);
                    }
                  }else {
                    imageLoader.loadImage(((FrameViewHolder)holder).thumbnail, R.drawable.ic_video_no_theme);
                    ((FrameViewHolder)holder).progressBar.setVisibility(View.GONE);
                  }

                  holder.itemView.setOnClickListener(new View.OnClickListener()
                  {
                    @Override
                    public void onClick(View view)
                    {

                      // Every item's flag is cleared, this one included, and then this one is
                      // flipped, so it always ends up selected; a second tap on a selected frame
                      // keeps it selected.
                      Iterator iterator = items.iterator();
                      while (true)
                      {
                        if (!iterator.hasNext())
                        {
                          img.setSelected(!img.isSelected());
                          ((FrameViewHolder) holder).selectedLayer.setVisibility(!img.isSelected() ? View.GONE : View.VISIBLE);
                          // Rebinds all rows so the other frames hide their selection layers.
                          notifyDataSetChanged();
                          if (listener != null)
                            listener.onFrameSelected(img.getCompressedImg(), holder.getAdapterPosition());
                          return;
                        }
                        ((BgImage)iterator.next()).setSelected(false);
                      }
                    }
                  });
                  // Returning here skips the break below; an exception anywhere in this binding is
                  // printed and the row is left as it was.
                  return;
                }
        catch (Throwable error){
          error.printStackTrace();
        }
              break;
      }
      default:

              break;
    }
  }

  @Override
  public int getItemCount()
  {
    return items.size();
  }
  @Override
  public int getItemViewType(int position) {
    // Only the first position is the more tile; every other position is a frame card.
    if(position == 0)
      return 0;
    else
      return 1;
  }
  class VideoMoreViewHolder extends RecyclerView.ViewHolder
  {
    private RelativeLayout moreFrameLayout;

    public VideoMoreViewHolder(View view)
    {
      super(view);
      moreFrameLayout = (RelativeLayout)view.findViewById(R.id.moreFrame);
    }
  }

  class FrameViewHolder extends RecyclerView.ViewHolder
  {
    private RelativeLayout selectedLayer;
    private ImageView thumbnail;
    private ProgressBar progressBar;

    public FrameViewHolder(View view)
    {
      super(view);
      selectedLayer = (RelativeLayout)view.findViewById(R.id.viewSelected);
      thumbnail = (ImageView)view.findViewById(R.id.imgThumb);
      progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
      // The pro label is hidden on every frame card in this list.
      view.findViewById(R.id.proLabel).setVisibility(View.GONE);
    }
  }


}
