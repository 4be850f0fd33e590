/*
 * Hosts the main screen: a navigation drawer whose expandable list of menu groups swaps fragments
 * into one content frame. onCreate picks a first fragment from the launching intent's "titulo"
 * extra, builds the drawer adapter from the Menus and SubMenus tables, and wires group clicks to
 * MostrarFragment, which maps a numeric code to a fragment and replaces the frame without a
 * back-stack entry. The news row callbacks instead push a detail fragment onto the back stack and
 * hide the drawer indicator. onKeyDown and onOptionsItemSelected unwind that stack and restore the
 * indicator, and Back on a home title asks before closing.
 */
package com.velmevia.android.xdfc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both list callbacks, so tapping a row in the front-page fragment or in a category
 * list opens the same detail fragment.
 */
public class ActivityPrincipal extends AppCompatActivity implements
		FragmentInicio.OnNoticiasPortadaSelectedListener,
		FragmentNoticiasLista.OnNoticiasSelectedListener {
	private DrawerLayout mDrawerLayout;
	ExpandableListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	HashMap<String, List<String>> listDataChild;
	List<String> listDataHeader;

	/**
	 * Group labels indexed by group position. onGroupClick reads Menus[groupPosition] for the
	 * title, so this order must match its branch order: index 1 starts ActivityInicio, index 2
	 * opens the news list, and so on.
	 */
	final static int Menus[] = {R.string.inicioMenu, R.string.actualizarMenu,
			R.string.actualidadMenu, R.string.elclubMenu, R.string.clasificacionSubMenu,
			R.string.calendarioSubMenu, R.string.media, R.string.xdfctv, R.string.twitterMenu, R.string.futbolSalaTwitterMenu,
			R.string.configuracionMenu, R.string.acercaDeMenu };

    /**
     * One child array per group, all empty, so each group shows no children. It must keep the same
     * length as Menus, because createChildList and the adapter pair the two by index.
     */
    final static int SubMenus[][] = {{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {} };
	
	// LISTADO POR CATEGORIA INFO
	public void onRowNoticiasSelected(int position, int posicionPublicidad) {
	    // Builds a detail fragment from the tapped row position and the ad slot position. The
	    // back-stack entry lets Back return to the list. Disabling the drawer indicator shows the
	    // up arrow until onKeyDown or onOptionsItemSelected turns it back on.
	    FragmentNoticiasDetalle fragment = new FragmentNoticiasDetalle();
	    Bundle args = new Bundle();
	    args.putInt("posicion", position);
	    args.putInt("POSICION_PUBLICIDAD", posicionPublicidad);
	    fragment.setArguments(args);

	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

	    transaction.replace(R.id.content_frame, fragment);
	    mDrawerToggle.setDrawerIndicatorEnabled(false);
	    transaction.addToBackStack(ActivityPrincipal.class.getName());

	    transaction.commit();	
	}
	
	//LISTADO PORTADA
	public void onRowNoticiasPortadaSelected(int position, int posicionPublicidad) {
	    // Mirrors onRowNoticiasSelected for rows from the front-page list, with the same argument
	    // keys, so the detail fragment gets identical input from either list.
	    FragmentNoticiasDetalle fragment = new FragmentNoticiasDetalle();
	    Bundle args = new Bundle();
	    args.putInt("posicion", position);
	    args.putInt("POSICION_PUBLICIDAD", posicionPublicidad);
	    fragment.setArguments(args);

	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

	    transaction.replace(R.id.content_frame, fragment);
	    mDrawerToggle.setDrawerIndicatorEnabled(false);
	    transaction.addToBackStack(ActivityPrincipal.class.getName());

	    transaction.commit();	
	}
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_principal);
		
		// Chooses the first fragment from "titulo": "Primer Equipo" gives code 0 (news list,
		// category "-1"), the futsal title gives code 15 (category "19"), and any other or missing
		// title gives code 16 (home). With no extras at all, no fragment is placed here.
		Bundle bundle = this.getIntent().getExtras();
	     if (bundle != null) {
	    	 String titulo = bundle.getString("titulo");
	    	 if (titulo != null) {
		    	 if (titulo.equals("Comunicado Oficial"))
		    		 MostrarFragment (16);
		    	 else if (titulo.equals("Primer Equipo"))
		    		 MostrarFragment (0);
		    	 else if (titulo.equals("F\u00fatbol Sala"))
		    		 MostrarFragment (15);
		    	 else
		    		 MostrarFragment (16);
	    	 }
	    	 else
	    		 MostrarFragment (16);
	     }
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Opening the drawer retitles the action bar with the menu label. Closing leaves the title
		// alone, so the title set by the last group click stays.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name){
			public void onDrawerOpened(View view) {
				ActivityPrincipal.this.getSupportActionBar().setTitle(getResources().getString(R.string.menu));
			}

            public void onDrawerClosed(View view) {
			}
		};
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name2));
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		mDrawerList = (ExpandableListView) findViewById(R.id.list_view_drawer);
		
		// The adapter puts each group map's "menuName" value and each child map's "submenuName"
		// value into the given TextViews. The group and child lists are built index-aligned from
		// Menus and SubMenus.
		SimpleExpandableListAdapterWithEmptyGroups expListAdapter = new SimpleExpandableListAdapterWithEmptyGroups(
	            this,
	            createGroupList(), // Creating group List.
	            R.layout.menu,             // Group item layout XML.
	            new String[] { "menuName" },     // the key of group item.
	            new int[] { R.id.groupname },   // ID of each group item.-Data under the key goes into this TextView.
	            createChildList(),        // childData describes second-level entries.
	            R.layout.menu2,           // Layout for sub-level entries(second level).
	            new String[] {"submenuName"},       // Keys in childData maps to display.
	            new int[] { R.id.childname }     // Data under the keys above go into these TextViews.
	    );
		
		// The header is added before setAdapter, the order that older ListView versions require
		// for header views.
		View header = getLayoutInflater().inflate(R.layout.header, null);
		mDrawerList.addHeaderView(header);

		mDrawerList.setAdapter(expListAdapter);
		
	    // Provide a click listener for clicks on groups.
		mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				parent.smoothScrollToPosition(groupPosition);
				
				// Expansion is toggled by hand here, and the listener returns true, which consumes
				// the click so the default expand handling does not toggle the group a second
				// time.
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition);
				}
				
				// The title comes from Menus at the same index, so the label shown matches the
				// clicked group.
				ActivityPrincipal.this.getSupportActionBar().setTitle(getResources().getString(Menus[groupPosition]));
				
		    	
		    	// Maps group positions to MostrarFragment codes. For example, group 4 shows code
		    	// 4, group 5 code 13, group 10 code 28, and group 11 code 3. A position outside 0
		    	// to 11 changes nothing and only closes the drawer.
		    	if (groupPosition == 0) {
		    		MostrarFragment (16);
		    	}
		    	else if (groupPosition == 1) {
		    		// Starting an activity from the application context needs
		    		// FLAG_ACTIVITY_NEW_TASK. This activity then finishes, so it does not stay
		    		// under ActivityInicio.
		    		Context MiContext = getApplicationContext();
		    		Intent intent = new Intent(MiContext, ActivityInicio.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MiContext.startActivity(intent);
					ActivityPrincipal.this.finish();	    		
		    		
		    	}
		    	else if (groupPosition == 2) {
		    		MostrarFragment (0);		    		
		    	}
		    	else if (groupPosition == 3) {
		    		MostrarFragment (1);
		    	}
		    	else if (groupPosition == 4) {
		    		MostrarFragment (4);		    		
		    	}
		    	else if (groupPosition == 5) {
		    		MostrarFragment (13);		    		
		    	}
		    	else if (groupPosition == 6) {
		    		MostrarFragment (44);
		    	}
		    	else if (groupPosition == 7) {
		    		MostrarFragment (45);
		    	}
				else if (groupPosition == 8) {
					MostrarFragment (30);
				}
		    	else if (groupPosition == 9) {
		    		MostrarFragment (31);
		    	}		    	
		    	else if (groupPosition == 10) {
		    		MostrarFragment (28);
		    	}
		    	else if (groupPosition == 11) {
		    		MostrarFragment (3);
		    	}

		    	mDrawerLayout.closeDrawers();
				return true;
			}
		});
		
		// Listview Child Click Listener
        mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
 
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
				// Sets the title as "group - child" from both tables. childPosition indexes
				// SubMenus[groupPosition], so a group gets clickable children only once its array
				// has entries.
				ActivityPrincipal.this.getSupportActionBar().setTitle(getResources().getString(Menus[groupPosition]) + " - " +
						getResources().getString(SubMenus[groupPosition][childPosition]));
				
				mDrawerLayout.closeDrawers();		
                return true;
            }
        });			
		
		// Shows the home/up affordance, so the drawer toggle and onOptionsItemSelected receive
		// home taps.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// ACTIVA OPCION ONOPTIONITEM
		getSupportActionBar().setHomeButtonEnabled(true);		
	}
	
	/**
	 * Builds one map per Menus entry under "menuName", in order. The list order is the group
	 * position the click listeners receive.
	 */
	private List createGroupList() {
        ArrayList result = new ArrayList();
        for( int i = 0 ; i < Menus.length ; ++i ) {
          HashMap m = new HashMap();
          m.put( "menuName" , getResources().getString(Menus[i]) ); // Filling the created HashMap with label-value pairs.
          result.add( m );
        }
        return result;
      }
      
    /**
     * Builds one list per SubMenus row, each holding one "submenuName" map per string id. With
     * every row empty it yields twelve empty lists, one per group.
     */
    private List createChildList() {
        ArrayList result = new ArrayList();

        for( int i = 0 ; i < SubMenus.length ; ++i ) {
          ArrayList secList = new ArrayList();
          for( int n = 0 ; n < SubMenus[i].length ; n++ ) {
            HashMap child = new HashMap();
            child.put( "submenuName" , getResources().getString(SubMenus[i][n]) );
            secList.add( child );
          }
          result.add( secList );
          }
        return result;
      }	

	/**
	 * A first Back press (repeat count 0) with an empty back stack goes one of two ways. On a home
	 * title it shows a confirm dialog and consumes the key. On any other screen it swaps in the
	 * home fragment, sets the title "Inicio" and returns false without calling the superclass. Any
	 * other key, or Back with detail fragments stacked, re-enables the drawer indicator and falls
	 * through to the default handling, which can pop the detail fragment.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		FragmentManager fragmentManager = getSupportFragmentManager();
	
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && fragmentManager.getBackStackEntryCount() == 0 && (getSupportActionBar().getTitle().equals("Inicio") || getSupportActionBar().getTitle().equals("Xerez Deportivo FC"))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(getResources().getString(R.string.exit))
	               .setTitle(getResources().getString(R.string.tituloExit))
	               .setPositiveButton(getResources().getString(R.string.siExit), new DialogInterface.OnClickListener() {
	           // "Yes" dismisses the dialog and finishes the activity; "No" only dismisses it.
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	                ActivityPrincipal.this.finish();
	           }
	        }).setNegativeButton(getResources().getString(R.string.noExit), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
	        });
	        builder.show();
		
	        return true;
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && fragmentManager.getBackStackEntryCount() == 0) {
    		MostrarFragment(16);
            getSupportActionBar().setTitle("Inicio");
            return false;
		}
		else {
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			return super.onKeyDown(keyCode, event);
		}
	}	

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle icon with the drawer's restored open or closed state once the view
		// hierarchy is ready.
		mDrawerToggle.syncState();
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes home taps while its indicator is on. With the indicator off on a
		// detail screen, the tap queues one popBackStack per entry, returning to the list, and
		// then restores the indicator.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		FragmentManager fm = getSupportFragmentManager();
		for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
		    fm.popBackStack();
		}

		mDrawerToggle.setDrawerIndicatorEnabled(true);
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Turns a selection code into a new fragment and replaces the content frame without a
     * back-stack entry, so Back from these screens goes through onKeyDown instead of popping.
     * Codes 0 and 15 open the news list with category "-1" and "19". Codes 1, 34 and 35 open
     * FragmentClub with info "1", "2" and "3". Codes 30 and 31 open FragmentTwitter with tipo 1
     * and 2. Code -1 opens configuration, and any unlisted code falls back to the home fragment.
     */
    public void MostrarFragment (int seleccion) {
		Fragment fragment = null;

		Bundle args = new Bundle();
		if (seleccion != -1) {
	    if (seleccion == 0) {
	        fragment = new FragmentNoticiasLista();
	        args.putString("categoria", "-1");
	        fragment.setArguments(args);
	    }
	    else if (seleccion == 1) {
	        fragment = new FragmentClub();
	        Bundle args2 = new Bundle();
	        args2.putString("info","1");
	        fragment.setArguments(args2);
	        
	    }
	    else if (seleccion == 3) {
            fragment = new FragmentInfo();
 	        
	    }
	    else if (seleccion == 4) {
            fragment = new FragmentClasificacion();
 	        
	    }
	    else if (seleccion == 7) {
	        fragment = new FragmentJugadoresLista2();
	        Bundle args2 = new Bundle();
	        args2.putString("nombre","F\u00fatbol");
	        fragment.setArguments(args2);
	    }
	    else if (seleccion == 11) {
	        fragment = new FragmentJugadoresLista2();
	        Bundle args2 = new Bundle();
	        args2.putString("nombre","F\u00fatbol Sala");
	        fragment.setArguments(args2);
	    }
	    else if (seleccion == 12) {
	        fragment = new FragmentTienda();
	        
	    }
	    else if (seleccion == 13) {
	        fragment = new FragmentEncuentros();
	    }
	    else if (seleccion==15) {
            fragment = new FragmentNoticiasLista();
            args.putString("categoria", "19");
            fragment.setArguments(args);
        }
	    else if (seleccion==28) {
            fragment = new FragmentConfiguracion();
        }
	    else if (seleccion == 16) {
            fragment = new FragmentInicio();
            
        }
	    else if (seleccion == 34) {
            fragment = new FragmentClub();
            Bundle args2 = new Bundle();
            args2.putString("info","2");
            fragment.setArguments(args2);            
        } 
	    else if (seleccion == 35) {
            fragment = new FragmentClub();
            Bundle args2 = new Bundle();
            args2.putString("info","3");
            fragment.setArguments(args2);
        } 
	    else if (seleccion==29) {
            fragment = new FragmentTaquilla();
        }
	    else if (seleccion == 30) {
            fragment = new FragmentTwitter();
            args.putInt("tipo", 1);
            fragment.setArguments(args);
        }
		else if (seleccion == 31) {
			fragment = new FragmentTwitter();
			args.putInt("tipo", 2);
            fragment.setArguments(args);
		}
		else if (seleccion == 46 || seleccion == 47) {
			fragment = new FragmentWebView();
			// Codes 46 and 47 become WebView tipo 1 and 2 by subtracting 45.
			args.putInt("tipo", seleccion - 45);
			args.putString("nombre", "F\u00fatbol Sala");
			fragment.setArguments(args);
		}
		else if (seleccion == 44) {
            fragment = new FragmentMedia();
            fragment.setArguments(args);
        }
	    else if (seleccion == 45) {
            fragment = new MainActivity2();
            fragment.setArguments(args);

        }
		else {
	        // Fallback for codes with no branch, such as 2 or 5.
	        fragment = new FragmentInicio();
	    }
		}
		else {
			// Only -1 reaches here, opening the same configuration fragment as code 28.
			fragment = new FragmentConfiguracion();
	    }

	    // Insert the fragment by replacing any existing fragment
	    getSupportFragmentManager().beginTransaction()
	                   .replace(R.id.content_frame, fragment)
	                   .commit();
	
    }
}
